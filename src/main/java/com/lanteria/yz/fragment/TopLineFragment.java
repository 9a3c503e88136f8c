/*
 * Builds the home screen's top bar and its swipeable channel tabs from a channel menu, and reacts
 * to app events sent over EventBus. On creation it shows the menu saved in newshow.out and then
 * asks the server for the language-specific menu, or, with nothing saved, fetches the menu and
 * draws it directly. Server menus are filtered, converted to TestBean, saved to local files
 * (one.out, check.out, newshow.out) and drawn by building one pager page per channel, with two
 * fixed tabs, home and latest, put in front. The menu field, the unread count and the static
 * red-dot view are shared between the fetch callbacks, the event handler and the click handlers.
 * initViews must run before any method that touches the view fields, and EventBus registration in
 * onCreateView pairs with the unregister in onDestroy.
 */
package com.lanteria.yz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.CitySwitchSAFActivity;
import com.lanteria.yz.activity.CitySwitchingActivity;
import com.lanteria.yz.activity.NewTabAddActivity;
import com.lanteria.yz.activity.StartLiveActivity;
import com.lanteria.yz.activity.carpool.CarpoolFragment;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.adapter.ItemPagerAdapter;
import com.lanteria.yz.callback.MenuCallBack;
import com.lanteria.yz.moudel.Menu;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.tecent_chat.ConversationListActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.MySearchActivity;
import com.lanteria.yz.v2.activity.NewSearchActivity;
import com.lanteria.yz.widget.FragmentPagerItem;
import com.lanteria.yz.widget.FragmentPagerItems;
import com.lanteria.yz.widget.SmartTabLayout;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks on the search field, the live button, the empty-menu layout and the system message view
 * come to this class's onClick; the other buttons get their own inline listeners in bindListeners.
 */
public class TopLineFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentActivity activity;
    private FragmentPagerItems pagerItems;
    private ItemPagerAdapter pagerAdapter;
    private ImageView liveButton;
    private ImageView addTabButton;
    private EditText searchEdit;
    private RelativeLayout emptyLayout;
    /**
     * Static, so every instance of this fragment shares it and it points at the view from the most
     * recent initViews call; a notifying push event shows it and a tap on the system message view
     * hides it.
     */
    public static View redDot;
    private View sysMessageView;
    /**
     * Menu currently bound to the pager. The page change listener looks up entries by pager
     * position, so the entries must stay in the same order as pagerItems. It starts as a fresh
     * Menu until showMenu or fetchMenu's response replaces it.
     */
    private Menu menu = new Menu();
    private String tag = "TopLineFragment.class";
    private AutoRelativeLayout logoLayout;
    private ImageView logoImage;
    private ImageView searchButton;
    private ImageView chatButton;
    private TextView badgeText;
    private TextView fullNameText;
    private ImageView cityDownButton;

    //未读数
    private int unreadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before initViews because initViews and every later helper use it as their Context.
        activity = getActivity();
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_top_line, null);
        initViews(rootView); // 初始化控件
        //本地有主界面菜单则先显示 再请求最新菜单
        TestBean savedMenu = new InputUtil<TestBean>().readObjectFromLocal(activity, "newshow.out");
        // With a saved menu the tabs appear at once from the file, and the language request
        // afterwards redraws only when the server menu differs from check.out. With no saved menu,
        // fetchMenu fetches the menu and draws it directly.
        if (savedMenu != null) {
            showMenu(savedMenu);
            fetchMenuWithLanguage();
        } else {
            fetchMenu();
        }
        //注册eventbus
        EventBus.getDefault().register(this);
        //隐藏未读数
        hideBadge();
        //点击按钮监听
        bindListeners();
        return rootView;
    }

    /**
     * Must run after initViews because every line dereferences a view field that initViews fills
     * in.
     */
    private void bindListeners() {
        searchEdit.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        addTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewTabAddActivity.class);
                // Started from the fragment with request code 0 so that the result returns to this
                // fragment's onActivityResult, which acts on result code 1.
                startActivityForResult(intent, 0);
            }
        });
        sysMessageView.setOnClickListener(this);
        //flag控制
        if ("0".equals("1")) {
            logoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.setPrefString(activity, "rgcheck", "1");
                    if ("1".equals("0")) {
                        startActivity(new Intent(activity, CitySwitchSAFActivity.class));
                    } else {
                        startActivity(new Intent(activity, CitySwitchingActivity.class));
                    }
                }
            });
            cityDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.setPrefString(activity, "rgcheck", "1");
                    if ("1".equals("0")) {
                        startActivity(new Intent(activity, CitySwitchSAFActivity.class));
                    } else {
                        startActivity(new Intent(activity, CitySwitchingActivity.class));
                    }
                }
            });
        }
        // The search icon opens MySearchActivity, while a tap on the search field goes through
        // onClick to NewSearchActivity.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MySearchActivity.class);
                startActivity(intent);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清零
                badgeText.setVisibility(View.GONE);
                // Reset along with hiding the badge so the next chat event counts from 1 again.
                unreadCount = 0;
                Intent intent = new Intent(activity, ConversationListActivity.class);
                startActivity(intent);
            }
        });
    }

    //隐藏未读数
    public void hideBadge() {
        // INVISIBLE keeps the badge's space in the layout, whereas the chat button's listener uses
        // GONE.
        badgeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Only result code 1, coming back from the tab-add screen, changes anything; it reads the
     * chosen channel's position from the result intent, with 0 as the default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_CANCELED == resultCode) {
            // 不处理
        } else {
            if (1 == resultCode) { // addTab
                int currentPosition = data.getIntExtra("position", 0);
                // Tabs have fixed items at the beginning, so the position is offset
                if ("0".equals("1")) {
                    viewPager.setCurrentItem(currentPosition + 3);
                } else {
                    // Pager pages 0 and 1 hold the fixed home and latest tabs inserted by
                    // showMenu, so a channel index maps to page index plus 2; for example,
                    // position 0 selects page 2.
                    viewPager.setCurrentItem(currentPosition + 2);
                }
            }
        }
    }

    //--------------订阅方法------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // One handler serves several kinds of event, told apart by message, type, code and
        // isNotify. The three blocks below are separate if statements, so a single event can match
        // more than one of them.
        String msg = event.getMessage();
        Log.e("TAGresponse", event.isNotify() + "");
        //处理极光前台推送消息
        if (event.isNotify() && event.getMessage().equals("jiguang")) {
            // A notifying push event shows the shared red dot, which stays visible until the
            // system message view is tapped.
            redDot.setVisibility(View.VISIBLE);
        } else if (event.getMessage().equals("huanxin") && event.isNotify()) {

            //处理环信消息未读数
            unreadCount++;
            // Each notifying chat event adds one, so three such events in a row show "3" until the
            // chat button clears the count.
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText("" + unreadCount);
        }

        // An empty message with code 0 asks for a tab switch, and the channel index travels in the
        // type field.
        if (msg.equals("") && event.getCode() == 0) {
            int currentPosition = event.getType();
            //tabs have fixed items at the beginning
            if ("0".equals("1")) {
                viewPager.setCurrentItem(currentPosition + 3);
            } else {
                // Same plus-2 offset as in onActivityResult: type 3 selects pager page 5, because
                // the two fixed tabs come first.
                viewPager.setCurrentItem(currentPosition + 2);
            }
        } else if ((event.getMessage().equals("6") && event.getType() == 6) && event.getCode() == 6) {
            //从本地加载菜单
            loadBean("newshow.out");
            if ("0".equals("1")) {
                //没有拿到LOGO拿FullName
                String logoImageUrl = SPUtils.getPrefString(activity.getApplicationContext(), "logoimg", "");
                String fullName = SPUtils.getPrefString(activity.getApplicationContext(), "fullname", "");

                if (logoImageUrl.equals("")) {
                    fullNameText.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);
                    fullNameText.setText(fullName);
                } else {
                    GlideUtils.loadPic(activity, logoImageUrl, logoImage, true);
                    fullNameText.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                }
            } else {
                //默认隐藏
                fullNameText.setVisibility(View.GONE);
                // Keeps the full name and the city selector hidden after a reload, the same as
                // initViews does.
                cityDownButton.setVisibility(View.GONE);
            }
        }

        if (!msg.equals("1")) {
            // "hot" means the saved hot-search text may have changed; an empty saved value leaves
            // the current hint as it is.
            if (msg.equals("hot")) {
                String huhuhu = SPUtils.getPrefString(activity, "hot", "");
                if (!huhuhu.equals("")) {
                    searchEdit.setHint(huhuhu);
                }
            }
        }
    }

    /**
     * 显示菜单
     *
     * @param testBean
     */
    private void showMenu(TestBean testBean) {
        // Turns the stored TestBean into a Menu, puts the fixed tabs in front, drops entries that
        // are unnamed or hidden, and rebuilds the pager. Hiding emptyLayout first removes the
        // no-menu prompt as soon as any saved menu is drawn.
        emptyLayout.setVisibility(View.GONE);
        Menu response = new Menu();
        List<Menu.DataBean> dataBeanList = new ArrayList<Menu.DataBean>();
        for (int i = 0; i < testBean.getData().size(); i++) {
            Menu.DataBean dataBean = new Menu.DataBean();
            List<TestBean.DataBean.ChannelTwoBean> threeBeen = testBean.getData().get(i).getChannelTwo();
            List<Menu.DataBean.ChannelTwoBean> secondChannels = new ArrayList<>();
            // Sub-channels are copied only when there are two or more, so a channel with exactly
            // one sub-channel ends up with an empty list, the same as a channel with none.
            if (threeBeen.size() > 1) {
                for (int d = 0; d < threeBeen.size(); d++) {
                    Menu.DataBean.ChannelTwoBean channelTwoBean = new Menu.DataBean.ChannelTwoBean();
                    channelTwoBean.setChannel_Name(threeBeen.get(d).getChannel_Name());
                    channelTwoBean.setID(threeBeen.get(d).getID());
                    secondChannels.add(channelTwoBean);
                }
            }

            dataBean.setChannelTwo(secondChannels);
            dataBean.setID(testBean.getData().get(i).getID());
            dataBean.setType(testBean.getData().get(i).getType());
            dataBean.setChannel_Name(testBean.getData().get(i).getChannel_Name());
            dataBean.setBit_show_Index(testBean.getData().get(i).getBit_show_Index());
            dataBean.setInt_list_style(testBean.getData().get(i).getInt_list_style());
            dataBean.setBit_Master_Show(testBean.getData().get(i).getBit_Master_Show());
            dataBean.setBit_pub_user(testBean.getData().get(i).getBit_pub_user());
            dataBeanList.add(dataBean);
        }
        response.setData(dataBeanList);

        if ("0".equals("1")) {
            //推荐
            Menu.DataBean nearData = new Menu.DataBean();
            nearData.setID("0");
            nearData.setType("-1");
            nearData.setInt_list_style("0");
            nearData.setBit_show_Index("1");
            nearData.setChannel_Name(getString(R.string.tuijian));
            response.getData().add(0, nearData);

            //首页
            Menu.DataBean topLineData = new Menu.DataBean();
            topLineData.setID("0");
            topLineData.setType("100");
            topLineData.setInt_list_style("0");
            topLineData.setBit_show_Index("1");
            topLineData.setChannel_Name(getString(R.string.shouye));
            response.getData().add(1, topLineData);

            //最新
            Menu.DataBean lastestData = new Menu.DataBean();
            lastestData.setID("");
            lastestData.setType("200");
            lastestData.setInt_list_style("0");
            lastestData.setBit_show_Index("1");
            lastestData.setChannel_Name(getString(R.string.zuixin));
            response.getData().add(2, lastestData);
        } else {
            //首页
            Menu.DataBean topLineData = new Menu.DataBean();
            // The home tab, with type "100", goes to index 0, and the latest tab, with type "200"
            // and an empty ID, goes to index 1. These are the two leading pages behind the plus-2
            // offsets elsewhere.
            topLineData.setID("0");
            topLineData.setType("100");
            topLineData.setInt_list_style("0");
            topLineData.setBit_show_Index("1");
            topLineData.setChannel_Name(getString(R.string.shouye));
            response.getData().add(0, topLineData);
            //最新
            Menu.DataBean lastestData = new Menu.DataBean();
            lastestData.setID("");
            lastestData.setType("200");
            lastestData.setInt_list_style("0");
            lastestData.setBit_show_Index("1");
            lastestData.setChannel_Name(getString(R.string.zuixin));
            response.getData().add(1, lastestData);
        }
        try {
            // Removing an item shifts the later ones left, so i steps back to check the same index
            // again. For example, with names [A, "", "", B], removing index 1 and checking index 1
            // again also removes the second empty entry. A null name or show flag throws, and the
            // catch ends filtering at that entry, leaving the later ones unchecked.
            for (int i = 0; i < response.getData().size(); i++) {
                if (response.getData().get(i).getChannel_Name().equals("") ||
                        response.getData().get(i).getBit_show_Index().equals("0")) {
                    response.getData().remove(i);
                    i = i - 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 赋值给menu
        menu = response;
        // 绑定菜单
        pagerItems = new FragmentPagerItems(activity);
        // Each remaining channel becomes one pager page. Its arguments carry id, type (empty
        // becomes "0", and a null type is left out), list style, and the sub-channels under "two".
        for (int i = 0; i < menu.getData().size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", menu.getData().get(i).getID());
            if (menu.getData().get(i).getType() != null) {
                bundle.putString("type", menu.getData().get(i).getType().equals("") ? "0" : menu.getData().get(i).getType());
            }
            bundle.putString("intListStyle", menu.getData().get(i).getInt_list_style());
            //添加二级标签
            bundle.putParcelableArrayList("two", (ArrayList<? extends Parcelable>) menu.getData().get(i).getChannelTwo());
            // List style "11" opens CarpoolFragment, "13" opens GoodsWebFragment, and every other
            // style opens ArticleListFragment.
            if (menu.getData().get(i).getInt_list_style().equals("11")) {
                // 顺风车栏目的获取
                pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), CarpoolFragment.class, bundle));
            } else if (menu.getData().get(i).getInt_list_style().equals("13")) {
                // 装载商品webview
                bundle.putString("GOODS_SHOP_URL", menu.getData().get(i).getURL_GoTo() + "");
                pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), GoodsWebFragment.class, bundle));
            } else {
                pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), ArticleListFragment.class, bundle));
            }
        }
        //创建适配器
        pagerAdapter = new ItemPagerAdapter(activity.getSupportFragmentManager(), pagerItems);
        // Only showMenu installs this listener. Selecting a page whose list style is not "2" stops
        // all videos. It reads the menu field when the page is selected, so it follows whichever
        // menu was assigned last; an out-of-range position or a null style is swallowed by the
        // empty catch.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (!menu.getData().get(position).getInt_list_style().equals("2")) {
                        //滑动新闻停止视频
                        JCVideoPlayer.releaseAllVideos();
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //适配器
        viewPager.setAdapter(pagerAdapter);
        //绑定标签栏
        tabLayout.setViewPager(viewPager);

        if ("0".equals("1")) {
            //默认选中首页
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * 存储主界面bean
     *
     * @param response
     * @param file
     */
    private void saveBean(TestBean response, String file) {
        // The write's boolean result has no effect here, unlike saveBeanAsLocalMenu, which sets
        // the menulocal flag only when the write succeeds.
        OutputUtil<TestBean> saveUtil = new OutputUtil<TestBean>();
        if (saveUtil.writeObjectIntoLocal(activity, file, response)) {
        }
    }

    /**
     * 从本地加载菜单
     *
     * @param file
     */
    private void loadBean(String file) {
        // Same branching as onCreateView: a saved file is shown and then refreshed with the
        // language request, and a missing file falls back to a plain server fetch.
        InputUtil<TestBean> menuInput = new InputUtil<TestBean>();
        TestBean savedMenu = menuInput.readObjectFromLocal(activity, file);
        if (savedMenu == null) {
            fetchMenu();
        } else {
            showMenu(savedMenu);
            fetchMenuWithLanguage();
        }
    }

    /**
     * 把菜单数据转换为可存储的TestBean
     */
    private TestBean convertToTestBean(List<Menu.DataBean> menuList) {
        // 数据转移
        TestBean response = new TestBean();
        // Copies each entry field by field into the storable form. The + "" on each top-level
        // value stores a null as the text "null", and sub-channels follow the same two-or-more
        // rule as showMenu.
        List<TestBean.DataBean> list = new ArrayList<>();
        for (int i = 0; i < menuList.size(); i++) {
            TestBean.DataBean dataBean = new TestBean.DataBean();
            List<Menu.DataBean.ChannelTwoBean> threeBeen = menuList.get(i).getChannelTwo();
            List<TestBean.DataBean.ChannelTwoBean> secondChannels = new ArrayList<>();
            if (threeBeen.size() > 1) {
                for (int d = 0; d < threeBeen.size(); d++) {
                    TestBean.DataBean.ChannelTwoBean channelTwoBean = new TestBean.DataBean.ChannelTwoBean();
                    channelTwoBean.setChannel_Name(threeBeen.get(d).getChannel_Name());
                    channelTwoBean.setID(threeBeen.get(d).getID());
                    secondChannels.add(channelTwoBean);
                }
            }
            dataBean.setChannelTwo(secondChannels);
            dataBean.setID(menuList.get(i).getID() + "");
            dataBean.setType(menuList.get(i).getType() + "");
            dataBean.setChannel_Name(menuList.get(i).getChannel_Name() + "");
            dataBean.setBit_show_Index(menuList.get(i).getBit_show_Index() + "");
            dataBean.setInt_list_style(menuList.get(i).getInt_list_style() + "");
            dataBean.setBit_pub_user(menuList.get(i).getBit_pub_user() + "");
            dataBean.setBit_Master_Show(menuList.get(i).getBit_Master_Show() + "");
            list.add(dataBean);
        }
        response.setData(list);
        return response;
    }

    private void fetchMenuWithLanguage() {
        //多语言版本 本地主界面转换后存储 多语言时主界面变更 则重新保存新的主界面
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetChannelListJson");
        params.put("lang", ""+(getResources().getConfiguration().
                locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("ClearCache", "1");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build().execute(new MenuCallBack() {
            @Override
            public void onResponse(Menu response) {
                handleMenuResponse((Menu) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i(tag, "onError: 错误菜单" + e);
            }

            // Compares the filtered server menu with the copy in check.out. When they differ, the
            // new menu is saved to one.out, newshow.out and check.out, the state flag is set to
            // "1" and the tabs are redrawn. When they match, nothing is saved or redrawn.
            public void handleMenuResponse(Menu response) {
                try {
                    //剔除频道名称为空和不显示的菜单
                    if (response.getData().size() > 0) {
                        for (int i = 0; i < response.getData().size(); i++) {
                            if (response.getData().get(i).getChannel_Name().equals("") ||
                                    response.getData().get(i).getBit_show_Index().equals("0")) {
                                response.getData().remove(i);
                                i = i - 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response != null) {
                    try {//判断是否有主界面菜单 处理菜单数据也是处理的这个本地缓存
                        InputUtil<TestBean> menuInput = new InputUtil<TestBean>();
                        TestBean savedMenu = menuInput.readObjectFromLocal(activity, "check.out");
                        // When check.out is missing it is written from this very response first,
                        // which gives the comparison below a baseline; for a response with no null
                        // fields the two match, and nothing is redrawn.
                        if (savedMenu == null) {
                            //本地无主界面菜单
                            TestBean bean = convertToTestBean(response.getData());
                            //保存本地菜单对象
                            saveBean(bean, "check.out");
                        }
                        //否则继续进行对比
                        InputUtil<TestBean> cachedInput = new InputUtil<TestBean>();
                        TestBean cachedMenu = cachedInput.readObjectFromLocal(activity, "check.out");
                        // A missing cache, or an empty list on either side, skips the comparison
                        // and goes straight to saving and redrawing.
                        if (cachedMenu != null && response.getData().size() > 0 && cachedMenu.getData().size() > 0) {
                            // A different number of channels on the two sides counts as a change
                            // without checking any single entry.
                            if (response.getData().size() == cachedMenu.getData().size()) {
                                for (int i = 0; i < response.getData().size(); i++) {
                                    String channelName = response.getData().get(i).getChannel_Name();
                                    String channelName2 = cachedMenu.getData().get(i).getChannel_Name();
                                    String bit_show_index = response.getData().get(i).getBit_show_Index();
                                    String bit_show_index2 = cachedMenu.getData().get(i).getBit_show_Index();
                                    String bit_master_show = response.getData().get(i).getBit_Master_Show();
                                    String bit_master_show2 = cachedMenu.getData().get(i).getBit_Master_Show();
                                    String bit_pub_user = response.getData().get(i).getBit_pub_user();
                                    String bit_pub_user2 = cachedMenu.getData().get(i).getBit_pub_user();
                                    String id1 = response.getData().get(i).getID();
                                    String id2 = cachedMenu.getData().get(i).getID();
                                    String list_style1 = response.getData().get(i).getInt_list_style();
                                    String list_style2 = cachedMenu.getData().get(i).getInt_list_style();
                                    // Entries are compared index by index on name, show flag,
                                    // master flag, publish flag, ID and list style. The first
                                    // mismatch saves and redraws, and the break afterwards makes
                                    // sure that happens at most once.
                                    if (channelName.equals(channelName2) && bit_show_index.equals(bit_show_index2) &&
                                            bit_master_show.equals(bit_master_show2) && bit_pub_user.equals(bit_pub_user2)
                                            && id1.equals(id2) && list_style1.equals(list_style2)) {
                                        // 一级相同
                                        List<Menu.DataBean.ChannelTwoBean> newSecondChannels = response.getData().get(i).getChannelTwo();
                                        List<TestBean.DataBean.ChannelTwoBean> cachedSecondChannels = cachedMenu.getData().get(i).getChannelTwo();
                                        // Sub-channels are compared only when both sides have
                                        // some. If the first names match but the counts differ,
                                        // the menu counts as changed.
                                        if (newSecondChannels.size() > 0 && cachedSecondChannels.size() > 0) {
                                            if (newSecondChannels.get(0).getChannel_Name().equals(cachedSecondChannels.get(0).getChannel_Name()) && newSecondChannels.size() != cachedSecondChannels.size()) {
                                                //说明二级菜单改变了 更新菜单
                                                // 保存数据，改变总菜单刷新标识符
                                                TestBean newMenu = convertToTestBean(response.getData());
                                                saveBean(newMenu, "one.out");
                                                //马上显示
                                                saveBean(newMenu, "newshow.out");
                                                //保存本地菜单对象 当成服务器菜单对象
                                                saveBean(newMenu, "check.out");
                                                //更新状态标识
                                                SPUtils.setPrefString(getContext().getApplicationContext(), "state", "1");
                                                //显示菜单
                                                showMenu(newMenu);
                                                break;
                                            } else {
                                                //二级菜单名称变化的情况
                                                for (int m = 0; m < newSecondChannels.size(); m++) {
                                                    String name1 = newSecondChannels.get(m).getChannel_Name();
                                                    String name2 = cachedSecondChannels.get(m).getChannel_Name();
                                                    if (!name1.equals(name2)) {
                                                        // 保存数据，改变总菜单刷新标识符
                                                        TestBean newMenu = convertToTestBean(response.getData());
                                                        saveBean(newMenu, "one.out");
                                                        //马上显示
                                                        saveBean(newMenu, "newshow.out");
                                                        //保存本地菜单对象 当成服务器菜单对象
                                                        saveBean(newMenu, "check.out");
                                                        //二级菜单数一样 只不过名字改了
                                                        SPUtils.setPrefString(getContext().getApplicationContext(), "state", "1");
                                                        //显示菜单
                                                        showMenu(newMenu);
                                                        return;
                                                    }
                                                }

                                            }

                                        }
                                    } else {
                                        //一级菜单改变了 需要改变
                                        // 保存数据，改变总菜单刷新标识符
                                        TestBean newMenu = convertToTestBean(response.getData());
                                        saveBean(newMenu, "one.out");
                                        //马上显示
                                        saveBean(newMenu, "newshow.out");
                                        //保存本地菜单对象 当成服务器菜单对象
                                        saveBean(newMenu, "check.out");
                                        //更新状态标识
                                        SPUtils.setPrefString(getContext().getApplicationContext(), "state", "1");
                                        //显示菜单
                                        showMenu(newMenu);
                                        break;
                                    }
                                }
                            } else {
                                // 保存数据，改变总菜单刷新标识符
                                TestBean newMenu = convertToTestBean(response.getData());
                                saveBean(newMenu, "one.out");
                                //马上显示
                                saveBean(newMenu, "newshow.out");
                                //保存本地菜单对象 当成服务器菜单对象
                                saveBean(newMenu, "check.out");
                                //更新状态标识
                                SPUtils.setPrefString(getContext().getApplicationContext(), "state", "1");
                                //显示菜单
                                showMenu(newMenu);
                            }
                        } else {
                            // 保存数据，改变总菜单刷新标识符
                            TestBean newMenu = convertToTestBean(response.getData());
                            saveBean(newMenu, "one.out");
                            //马上显示
                            saveBean(newMenu, "newshow.out");
                            //保存本地菜单对象 当成服务器菜单对象
                            saveBean(newMenu, "check.out");
                            //更新状态标识
                            SPUtils.setPrefString(getContext().getApplicationContext(), "state", "1");
                            //显示菜单
                            showMenu(newMenu);
                        }
                    } catch (Exception e) {
                        // Any exception in the comparison or the saves, such as a null field, is
                        // logged here, and that response is then neither saved nor drawn.
                        e.printStackTrace();
                        Log.e("TAGresponse11", e.getMessage());
                    }

                }
            }
        });
    }

    private void fetchMenu() {
        // The same request as the language path but with no lang parameter.
        RequestParams params = new RequestParams(activity);
        params.put("OP", "GetChannelListJson");
        params.put("ClearCache", "1");
        com.zhy.http.okhttp.OkHttpUtils.post().params(params).url(AppConfig.SERVER_URL).build().execute(new MenuCallBack() {
            @Override
            public void onResponse(Menu response) {
                handleMenuResponse((Menu) response);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.i(tag, "onError: 错误菜单" + e);
                // With no saved menu the retry layout stays up; the user's tap on it asks again
                if (new InputUtil<TestBean>().readObjectFromLocal(activity, "newshow.out") != null) {
                    // The file was just found, so loadBean shows it and then makes the language
                    // request.
                    loadBean("newshow.out");
                }
            }

            public void handleMenuResponse(Menu response) {
                // Unlike the language path, this one saves the result to one.out and check.out and
                // draws it without comparing it against any cache.
                if (response != null) {
                    Log.e("TAG", "response" + response.getData());
                    //剔除频道名称为空和不显示的菜单
                    try {
                        for (int i = 0; i < response.getData().size(); i++) {
                            if (response.getData().get(i).getChannel_Name().equals("") ||
                                    response.getData().get(i).getBit_show_Index().equals("0")) {
                                response.getData().remove(i);
                                i = i - 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //获取服务器菜单
                    TestBean bean = convertToTestBean(response.getData());
                    saveBean(bean, "one.out");
                    //保存本地菜单对象 当成服务器菜单对象
                    saveBean(bean, "check.out");
                    //只有本地没有保存过主界面菜单时才保存
                    if (!SPUtils.getPrefString(activity, "menulocal", "").equals("1")) {
                        // newshow.out is written only while menulocal is not "1".
                        // saveBeanAsLocalMenu sets that flag after a successful write, so later
                        // plain fetches leave the shown menu file alone.
                        saveBeanAsLocalMenu(bean, "newshow.out");
                    }
                    // 主界面显示与否标识位
                    SPUtils.setPrefString(activity.getApplicationContext(), "state", "1");
                    // 菜单加载完毕，取消无菜单提醒
                    emptyLayout.setVisibility(View.GONE);
                    // The user has left the main screen: the saved menu shows on the next visit
                    if (!isAdded()) {
                        return;
                    }

                    if ("0".equals("1")) {
                        //推荐
                        Menu.DataBean nearData = new Menu.DataBean();
                        nearData.setID("0");
                        nearData.setType("-1");
                        nearData.setInt_list_style("0");
                        nearData.setBit_show_Index("1");
                        nearData.setChannel_Name(getString(R.string.tuijian));
                        response.getData().add(0, nearData);
                        //首页
                        Menu.DataBean topLineData = new Menu.DataBean();
                        topLineData.setID("0");
                        topLineData.setType("100");
                        topLineData.setInt_list_style("0");
                        topLineData.setBit_show_Index("1");
                        topLineData.setChannel_Name(getString(R.string.shouye));
                        response.getData().add(1, topLineData);
                        //最新
                        Menu.DataBean lastestData = new Menu.DataBean();
                        lastestData.setID("");
                        lastestData.setType("200");
                        lastestData.setInt_list_style("0");
                        lastestData.setBit_show_Index("1");
                        lastestData.setChannel_Name(getString(R.string.zuixin));
                        response.getData().add(2, lastestData);
                    } else {
                        //首页
                        Menu.DataBean topLineData = new Menu.DataBean();
                        // The fixed tabs are added to the response only after it has been saved,
                        // so the files hold only server channels, and showMenu adds the fixed tabs
                        // again when it loads them.
                        topLineData.setID("0");
                        topLineData.setType("100");
                        topLineData.setInt_list_style("0");
                        topLineData.setBit_show_Index("1");
                        topLineData.setChannel_Name(getString(R.string.shouye));
                        response.getData().add(0, topLineData);
                        //最新
                        Menu.DataBean lastestData = new Menu.DataBean();
                        lastestData.setID("");
                        lastestData.setType("200");
                        lastestData.setInt_list_style("0");
                        lastestData.setBit_show_Index("1");
                        lastestData.setChannel_Name(getString(R.string.zuixin));
                        response.getData().add(1, lastestData);
                    }

                    // 赋值给menu
                    menu = response;

                    // 绑定菜单
                    pagerItems = new FragmentPagerItems(activity);
                    // Pages are built with the same rules as in showMenu. This path installs no
                    // page change listener of its own; any listener left by an earlier showMenu
                    // stays on the pager and reads the menu field assigned just above.
                    for (int i = 0; i < menu.getData().size(); i++) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", menu.getData().get(i).getID());
                        if (menu.getData().get(i).getType() != null) {
                            bundle.putString("type", menu.getData().get(i).getType().equals("") ? "0" : menu.getData().get(i).getType());
                        }
                        bundle.putString("intListStyle", menu.getData().get(i).getInt_list_style());
                        //添加二级标签
                        bundle.putParcelableArrayList("two", (ArrayList<? extends Parcelable>) menu.getData().get(i).getChannelTwo());
                        if (menu.getData().get(i).getInt_list_style().equals("11")) {
                            // 顺风车栏目的获取
                            pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), CarpoolFragment.class, bundle));
                        } else if (menu.getData().get(i).getInt_list_style().equals("13")) {
                            // 装载商品webview
                            bundle.putString("GOODS_SHOP_URL", menu.getData().get(i).getURL_GoTo() + "");
                            pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), GoodsWebFragment.class, bundle));
                        } else {
                            pagerItems.add(FragmentPagerItem.of(menu.getData().get(i).getChannel_Name(), ArticleListFragment.class, bundle));
                        }
                    }

                    //创建适配器
                    pagerAdapter = new ItemPagerAdapter(activity.getSupportFragmentManager(), pagerItems);

                    //适配器
                    viewPager.setAdapter(pagerAdapter);

                    //绑定标签栏
                    tabLayout.setViewPager(viewPager);

                    if ("0".equals("1")) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        });
    }


    /**
     * 存储主界面bean 并标记本地已有菜单
     *
     * @param response
     * @param file
     */
    private void saveBeanAsLocalMenu(TestBean response, String file) {
        // Sets menulocal only when the write reports success, so after a failed write the next
        // fetchMenu writes newshow.out again.
        if (new OutputUtil<TestBean>().writeObjectIntoLocal(activity, file, response)) {
            SPUtils.setPrefString(activity, "menulocal", "1");
        }
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // tab_for_index is inflated with the tab container as parent but not attached, then added
        // by hand, so it takes its layout parameters from that container.
        ViewGroup tab = (ViewGroup) rootView.findViewById(R.id.tab);
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.tab_for_index, tab, false);
        tab.addView(v);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        // A transparent divider color makes the lines between tabs invisible.
        tabLayout.setDividerColors(getResources().getColor(R.color.transparent));
        //搜索框
        searchEdit = (EditText) rootView.findViewById(R.id.iv_plus);
        //直播入口
        liveButton = (ImageView) rootView.findViewById(R.id.iv_live_btn_top);
        //增加+图标
        addTabButton = (ImageView) rootView.findViewById(R.id.iv_addtab);
        //无菜单提示
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        //小红点
        redDot = rootView.findViewById(R.id.iv_red);
        //消息按钮
        sysMessageView = rootView.findViewById(R.id.iv_sys_message);
//-------------logo--------------
        //logo
        logoLayout = (AutoRelativeLayout) rootView.findViewById(R.id.rl_logo);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);
        //搜索
        searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        //聊天
        chatButton = (ImageView) rootView.findViewById(R.id.iv_chengxin);
        //气泡
        badgeText = (TextView) rootView.findViewById(R.id.iv_red_huanxin);
        //显示城市
        cityDownButton = (ImageView) rootView.findViewById(R.id.iv_citydown);
        //全称
        fullNameText = (TextView) rootView.findViewById(R.id.tv_fullname);

        //设置热门搜索的文本
        String searchString = SPUtils.getPrefString(activity, "hot", "");
        // An empty saved hot-search text keeps the hint defined in the layout.
        if (!searchString.equals("")) {
            searchEdit.setHint((searchString));
        }
        if ("0".equals("1")) {
            if ("1".equals("1")) {
                //没有拿到LOGO拿FullName
                String logoImageUrl = SPUtils.getPrefString(activity.getApplicationContext(), "logoimg", "");
                String fullName = SPUtils.getPrefString(activity.getApplicationContext(), "fullname", "");

                if (logoImageUrl.equals("")) {
                    fullNameText.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);
                    fullNameText.setText(fullName);
                } else {
                    GlideUtils.loadPic(activity, logoImageUrl, logoImage, true);
                    fullNameText.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                }
            } else {
                String logoImageUrl = SPUtils.getPrefString(activity.getApplicationContext(), "logoimg", "");
                String fullName = SPUtils.getPrefString(activity.getApplicationContext(), "fullname", "");
                if (logoImageUrl.equals("")) {
                    fullNameText.setVisibility(View.VISIBLE);
                    logoImage.setImageResource(R.drawable.top_logo);
                    fullNameText.setText(fullName);
                } else {
                    GlideUtils.loadPic(activity, logoImageUrl, logoImage, true);
                    fullNameText.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //默认隐藏
            fullNameText.setVisibility(View.GONE);
            // The full name and the city selector stay hidden, the same state the "6" reload event
            // restores.
            cityDownButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for the four views registered in bindListeners; any other id does
        // nothing.
        switch (v.getId()) {
            //直播
            case R.id.iv_live_btn_top:
                Log.d("直播跳转", "");
                // A non-empty USER_ID in preferences counts as logged in and opens
                // StartLiveActivity; otherwise the login screen opens.
                if (!SPUtils.getPrefString(activity, "USER_ID", "").equals("")) {
                    Log.d("跳转", "--->直播");
                    startActivity(new Intent(activity, StartLiveActivity.class));
                } else {
                    Intent mIntent = new Intent(activity, NewLoginActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.iv_plus:
                startActivity(new Intent(activity, NewSearchActivity.class));
                break;
            case R.id.iv_sys_message:
                // Hides the shared red dot and posts a new EventMessage. Because this fragment is
                // registered, its own onEventMainThread receives that event too.
                redDot.setVisibility(View.GONE);
                EventBus.getDefault().post(new EventMessage(1, ""));
                break;
            case R.id.rl_empty:
                Log.d("重新请求", "");
                // A tap on the empty-menu layout repeats the plain server fetch, which hides the
                // layout once a response arrives.
                fetchMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreateView, so events stop reaching this
        // fragment once it is destroyed.
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
    }


}
