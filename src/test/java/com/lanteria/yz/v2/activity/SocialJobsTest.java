package com.lanteria.yz.v2.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import backend.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ConcernSearchActivity;
import com.lanteria.yz.activity.NewMainActivity;
import com.lanteria.yz.activity.NewCustomerActivity;
import com.lanteria.yz.activity.TongXunLuActivity;
import com.lanteria.yz.activity.brvah.MyCustomerActivity;
import com.lanteria.yz.activity.brvah.MyFollowActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.activity.shop.ShopTestSupport;
import com.lanteria.yz.fragment.MeFragment;
import com.lanteria.yz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Social jobs: member home page likes (J37), follow search (J38), blacklist (J40), phone
 * contacts (J42).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends ShopTestSupport {

    private <T extends Activity> T fromMeTab(int entry, Class<T> screen) {
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_basegroup);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(entry).performClick();
            }
        }
        return follow(main, screen);
    }

    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void threeQuickLikesSendOneLikeOfThree() {
        PersonalDetailsActivity details = fromMeTab(R.id.linear_trends, PersonalDetailsActivity.class);
        backend.reply("AddLike", "{\"errorCode\":\"200\",\"data\":\"谢谢喜欢\"}");
        for (int i = 0; i < 3; i++) {
            details.findViewById(R.id.bottom_like).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForCall("AddLike");
        assertEquals(1, backend.calls("AddLike").size());
        assertEquals("3", backend.last("AddLike").fields.get("int_hist"));
        assertEquals("1001", backend.last("AddLike").fields.get("Member_ID_Liked"));
        assertEquals("谢谢喜欢", toast());
    }

    @Test
    public void likingWhileLoggedOutOpensLogin() {
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "USER_ID", "");
        PersonalDetailsActivity details = start(PersonalDetailsActivity.class,
                new android.content.Intent().putExtra("memberid", "55"));
        click(details, R.id.bottom_like);
        follow(details, NewLoginActivity.class);
    }

    @Test
    public void followListSearchFindsMembers() {
        MyFollowActivity follows = fromMeTab(R.id.linear_concern, MyFollowActivity.class);
        click(follows, R.id.tv_add);
        ConcernSearchActivity search = follow(follows, ConcernSearchActivity.class);
        backend.reply("GetMemberList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"9\",\"RealName\":\"Li Lei\",\"IsAttention\":0}]}");
        ((EditText) search.findViewById(R.id.query)).setText("li");
        click(search, R.id.tv_search);
        // the screen's own unfiltered request may arrive before or after the search
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Backend.Call c : backend.calls("GetMemberList")) {
                    if ("li".equals(c.fields.get("KeyWord"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        waitForCall("GetMemberList");
        ListAdapter adapter = ((PullToRefreshListView) search.findViewById(R.id.recycler_concern_result)).getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        View row = adapter.getView(0, null, (ViewGroup) search.findViewById(R.id.recycler_concern_result));
        assertEquals("Li Lei", text(row, R.id.tv_name_fabulous));
    }

    @Test
    public void blacklistShowsTheBlockedMembers() {
        backend.reply("BackList", "{\"errorCode\":\"200\",\"data\":[{\"Member_Friend_ID\":\"12\",\"Connect_UserName\":\"Spammer\"}]}");
        MyBlackListActivity blacklist = fromMeTab(R.id.ll_me_black_list, MyBlackListActivity.class);
        waitForCall("BackList");
        RecyclerView list = firstRecycler(blacklist.findViewById(R.id.rrl_my_recycler_view));
        assertNotNull(list);
        assertEquals("Spammer", text(row(list, 0), R.id.tv_name_fabulous));
    }

    @Test
    public void contactsInviteTheUnregistered() {
        backend.reply("GetTelList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"31\",\"TelNickName\":\"Mum\",\"headimgurl\":\"h.png\",\"Bit_reg\":false,\"Bit_follow\":false}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        TongXunLuActivity contacts = fromMeTab(R.id.linear_tong_xun_lu, TongXunLuActivity.class);
        waitForCall("GetTelList");
        View row = row((RecyclerView) contacts.findViewById(R.id.rv_contacts), 0);
        assertEquals("邀约", text(row, R.id.tv_right_button));
        assertEquals("联系人:Mum", text(row, R.id.tv_name_fabulous));
        row.findViewById(R.id.tv_right_button).performClick();
        waitForCall("GetSendMessage");
        assertEquals("31", backend.last("GetSendMessage").fields.get("ID"));
    }

    @Test
    public void customersAreListedAndANewOneNeedsAnAvatar() {
        backend.reply("Customers", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"40\",\"RealName\":\"Zhang\",\"headimgurl\":\"h.png\"}]}");
        MyCustomerActivity customers = fromMeTab(R.id.linear_custom, MyCustomerActivity.class);
        // no location fix comes here, so the list loads on the user's pull to refresh
        customers.onRefresh();
        waitForCall("Customers");
        View row = row((RecyclerView) customers.findViewById(R.id.rv_my_fans_list), 0);
        assertEquals("Zhang", text(row, R.id.tv_name));

        click(customers, R.id.tv_add);
        NewCustomerActivity add = follow(customers, NewCustomerActivity.class);
        click(add, R.id.tv_confirm);
        assertEquals("请选择头像", toast());
        assertEquals(0, backend.calls("Member_Add").size());
    }

    @Test
    public void talentTabListsTheMembersOfItsChannel() {
        backend.reply("GetMemberList", "{\"errorCode\":\"200\",\"data\":[{\"ID\":\"8\",\"RealName\":\"Wang\",\"IsAttention\":0,\"headimgurl\":\"h.png\"}]}");
        NewMainActivity main = start(NewMainActivity.class, null);
        click(main, R.id.tab_vehicleacquisition);
        waitForCall("GetMemberList");
        ListAdapter adapter = ((PullToRefreshListView) main.findViewById(R.id.recycler_concern_result)).getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        View row = adapter.getView(0, null, (ViewGroup) main.findViewById(R.id.recycler_concern_result));
        assertEquals("Wang", text(row, R.id.tv_name_fabulous));
    }
}
