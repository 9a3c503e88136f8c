/*
 * Lists group pendency items. onCreate asks GroupManagePresenter for a first page of pageSize
 * items, and onPendenciesLoaded wraps each returned TIMGroupPendencyItem in a GroupFuture and
 * appends it to the list the adapter shows.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lanteria.yz.R;
import com.lanteria.yz.tecent_chat.adapter.GroupFutureAdapter;
import com.lanteria.yz.tecent_chat.view.GroupManageView;
import com.lanteria.yz.tecent_chat.presenter.GroupManagePresenter;
import com.lanteria.yz.tecent_chat.model.GroupFuture;
import com.tencent.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;

public class GroupManageMessageActivity extends Activity implements GroupManageView{

    private final String tag = GroupManageMessageActivity.class.getSimpleName();

    private ListView listView;
    private GroupFutureAdapter adapter;
    /**
     * Shared with GroupFutureAdapter, so items appended here appear after notifyDataSetChanged.
     */
    private List<GroupFuture> pendencies = new ArrayList<>();

    private GroupManagePresenter presenter;
    /**
     * Page size passed to loadPendencies; one page is requested when the activity is created.
     */
    private final int pageSize = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_manage_message);

        presenter= new GroupManagePresenter(this);
        presenter.loadPendencies(pageSize);


        // 初始化listview
        listView = (ListView)findViewById(R.id.list);
        adapter = new GroupFutureAdapter(this, R.layout.item_three_line, pendencies);
        listView.setAdapter(adapter);

    }

    @Override
    public void onPendencyItem(TIMGroupPendencyItem pendency, long unreadCount) {

    }

    @Override
    public void onPendenciesLoaded(List<TIMGroupPendencyItem> items) {

        List<GroupFuture> futures = new ArrayList<>();
        for (TIMGroupPendencyItem item : items){
            futures.add(new GroupFuture(item));
        }
        // Appends rather than replaces, so repeated loads accumulate; an empty result adds nothing
        // but still refreshes the list.
        pendencies.addAll(futures);
        adapter.notifyDataSetChanged();
    }
}
