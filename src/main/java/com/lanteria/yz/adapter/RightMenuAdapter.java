/*
 * Lists side-menu entries in a RecyclerView, each row showing a channel name and icon, and acts on
 * a tap according to the entry's type string. Type 0 looks up the tapped channel name in a channel
 * list stored locally and posts its index on the EventBus. Type 1 opens the entry's URL in
 * ShopGoodsWebActivity, type 3 opens login only when no user id is stored, and other types do
 * nothing.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ShopGoodsWebActivity;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.moudel.RightMenuBean;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 右侧menu列表
 **/

public class RightMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Held by reference. getItemCount and every bind read it directly, so changes to the list need
     * a notify call on this adapter.
     */
    private List<RightMenuBean.DataBean.MenusBean> menus;

    public RightMenuAdapter(Context mainActivity, List<RightMenuBean.DataBean.MenusBean> menus) {
        this.context = mainActivity;
        this.menus = menus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.right_rv_item, parent, false);
        return new RightMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every holder comes from onCreateViewHolder, so the cast to RightMenuHolder holds.
        RightMenuHolder h = (RightMenuHolder) holder;
        h.name.setText(menus.get(position).getChannel_Name());
        GlideUtils.loadPic(context, menus.get(position).getChannel_icon(), h.icon);
        h.linearTrends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching on a String calls hashCode on it, so a null type throws
                // NullPointerException. Unlisted values fall through with no action.
                switch (menus.get(position).getType()){
                    case "0":
                        String channelName =menus.get(position).getChannel_Name();
                        /**
                         *  type
                         *  0 ：匹配资讯标签
                         *  1:跳转链接
                         *  3：跳转登录页面
                         */
                        TestBean testBean = loadLocalBean("newshow.out");
                        // The second stored list, one.out, is read only when the first is missing
                        // or empty. If the first has entries but none match, no event is posted.
                        if (testBean != null && testBean.getData().size() > 0) {
                            for (int a = 0; a < testBean.getData().size(); a++) {
                                if(testBean.getData().get(a).getChannel_Name().equals(channelName)){
                                    // An event is posted for each matching index, so duplicate
                                    // channel names post more than once. The index a is the
                                    // position in the stored list, not in menus.
                                    EventBus.getDefault().post(new EventMessage("",a,0));

                                }
                            }
                        } else {
                            testBean = loadLocalBean("one.out");
                            if (testBean != null && testBean.getData().size() > 0) {
                                for (int a = 0; a <testBean.getData().size(); a++) {
                                    if(testBean.getData().get(a).getChannel_Name().equals(channelName)){
                                        EventBus.getDefault().post(new EventMessage("",a,0));
                                    }
                                }
                            }
                        }
                        break;
                    case "1":
                        String url=menus.get(position).getURL_GoTo();
                        Intent intent = new Intent(context, ShopGoodsWebActivity.class);
                        intent.putExtra("GOODS_SHOP_URL", url);
                        intent.putExtra("WEB_TITLE", "");
                        intent.putExtra("AD_ARTICLE_ID", "");
                        // NEW_TASK lets the activity start from the context held here even when
                        // that context is not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "2":
                        break;
                    case "3":
                        // If a user id is already stored, the tap does nothing.
                        if (SPUtils.getPrefString(context.getApplicationContext()
                                , "USER_ID", "").equals("")) {
                            Intent intent2 = new Intent(context, NewLoginActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                        break;
                    case "4":
                        break;
                }

            }
        });

    }
    //读取本地视角数据
    private TestBean loadLocalBean(String key) {
        TestBean testBean = null;
        // Returns the object InputUtil reads under the given key, cast to TestBean, and passes a
        // null result through unchanged. A stored object of another type would fail the cast.
        testBean = (TestBean) new InputUtil<TestBean>().readObjectFromLocal(context, key);
        if (testBean == null) {
            return null;
        } else {
            return testBean;
        }
    }
    @Override
    public int getItemCount() {
        return menus.size();
    }

    class RightMenuHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout linearTrends;
        private ImageView icon;
        private TextView name;

        public RightMenuHolder(View itemView) {
            super(itemView);
            // Scaling runs on the whole item view before the child views are looked up.
            AutoUtils.autoSize(itemView);
            linearTrends = (AutoLinearLayout) itemView.findViewById(R.id.linear_trends);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
