/*
 * Lets the user arrange channels into a shown list and a hidden list, both TestBean objects saved
 * with OutputUtil and read back with InputUtil. On first entry, while the preference "state" is
 * still "1", the channels come from "one.out": the first 30 are shown and the rest hidden. Once
 * Finish has saved, "state" is "2" and the two lists come from "newshow.out" and "test.out".
 * Long-pressing a shown channel enters edit mode and starts a drag. In edit mode a tap on a shown
 * channel moves it to the hidden list, a tap on a hidden channel moves it back, and outside edit
 * mode a tap on a shown channel saves both lists and returns its position.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.InputUtil;
import com.lanteria.yz.utils.OutputUtil;
import com.lanteria.yz.utils.SPUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewTabAddActivity extends Activity {
    private ImageView closeImage; // 关闭
    private TextView finishText; // 完成
    private RecyclerView dragRecycler; // 拖动频道
    private TextView titleText;
    private TextView moreText;
    private RecyclerView addRecycler;

    private AutoRelativeLayout tabLayout; // 布局文件对象
    private ShowChannelAdapter showAdapter; // 显示频道Adapter
    private AddChannelAdapter addAdapter; // 添加频道Adapter
    /**
     * Each bind appends its holder's delete icon, and nothing removes one, so the list holds every
     * icon bound so far; a long press makes all of them visible.
     */
    private List<ImageView> deleteIcons = new ArrayList<>(); // 删除图标
    /**
     * False at start; a long press on a shown channel or a tap on a hidden one sets it to true,
     * and no code in this class sets it back. It decides what a tap on a shown channel does.
     */
    private boolean editMode; // 处于编辑模式
    /**
     * Stays null when no stored list was read; the shown grid and dragging are set up only when it
     * is non-null.
     */
    private TestBean shownChannels; // 显示频道
    private TestBean hiddenChannels; // 隐藏频道
    /**
     * Created together with the shown grid; the long-click listener calls startDrag on it.
     */
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper; // 用于拖动频道

    private String logTag = "NewTabAddActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_tab_add);
        initViews();
        // The default "1" makes a missing preference count as first entry.
        if (SPUtils.getPrefString(getApplicationContext(), "state", "1").equals("1")) {
            TestBean testBean = this.readChannels("one.out");
            if (testBean != null) {
                // Example: 45 stored channels give a shown list of indexes 0–29 and a hidden list
                // of 30–44; 12 stored channels are all shown, and the hidden list is empty because
                // copying starts at index 12.
                if (testBean.getData().size() > 30) {
                    shownChannels = copyFirstChannels(testBean, 30);
                    hiddenChannels = copyChannelsFrom(testBean, 30);
                } else {
                    shownChannels = copyFirstChannels(testBean, testBean.getData().size());
                    hiddenChannels = copyChannelsFrom(testBean, testBean.getData().size());
                }
            }
        } else {
            // State "2" means Finish has saved both lists before, so each is read from its own
            // file.
            hiddenChannels = this.readChannels("test.out");
            shownChannels = this.readChannels("newshow.out");
        }

        // Dragging and the shown grid are set up even when no channel is shown, so a hidden channel
        // can be added back to an empty grid.
        if (shownChannels != null) {
            showAdapter = new ShowChannelAdapter();
            dragRecycler.setAdapter(showAdapter); // 设置adapter
            // Both grids use four columns.
            dragRecycler.setLayoutManager(new GridLayoutManager(NewTabAddActivity.this, 4)); // 设置布局管理器
            // 拖动时触发
            touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(new android.support.v7.widget.helper.ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    // Long-press dragging is disabled, so a drag starts only through startDrag in
                    // the long-click listener, after edit mode has been entered.
                    return false;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // 设置可以拖放的方向
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // 15 combines the up, down, left and right flags (1, 2, 4 and 8), so grid
                        // items move in every direction; 3 is up and down only, and 0 turns
                        // swiping off.
                        return makeMovementFlags(15, 0);
                    } else {
                        return makeMovementFlags(3, 0);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Adjacent swaps walk the item to its target while the others keep their
                    // order. Example: from 1 to 4 swaps (1,2), (2,3) and (3,4), so the old item 1
                    // ends at 4 and items 2–4 each move up one place.
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(shownChannels.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(shownChannels.getData(), i, i - 1);
                        }
                    }
                    // Returning true accepts the move; only the two positions are reported, so
                    // holders are not rebound.
                    showAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                // 手指放开后触发
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // Clears the gray background set in onSelectedChanged when the drag started.
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // 0 is the idle state
                    if (actionState != 0) {
                        viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder u, int i) {

                }
            });
            touchHelper.attachToRecyclerView(dragRecycler);
        }
        // The hidden grid is set up only for a non-empty list; otherwise addAdapter stays null
        // until an edit-mode tap on a shown channel creates it.
        if (hiddenChannels != null && hiddenChannels.getData().size() > 0) {
            addAdapter = new AddChannelAdapter();
            addRecycler.setAdapter(addAdapter);
            addRecycler.setLayoutManager(new GridLayoutManager(NewTabAddActivity.this, 4));
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 完成事件
        finishText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting "state" to "2" makes the next entry read the two lists saved just below
                // instead of splitting "one.out".
                SPUtils.setPrefString(getApplicationContext(), "state", "2");
                saveChannels(shownChannels, "newshow.out");
                saveChannels(hiddenChannels, "test.out");
                // Finishes the running NewMainActivity through its static instance, if there is
                // one, then starts a new one.
                if (NewMainActivity.instance != null) {
                    NewMainActivity.instance.finish();
                }
                startActivity(new Intent(NewTabAddActivity.this, NewMainActivity.class));
                finish();
            }
        });
    }

    // 集合前n条
    private TestBean copyFirstChannels(TestBean channels, int nums) {
        // Builds new DataBean objects for the first nums entries, so later edits to the copy do
        // not touch the source; nums must not exceed the source size. Sub-channel lists are copied
        // only when they hold more than one entry, so a single sub-channel becomes an empty list.
        TestBean testBean = new TestBean();
        List<TestBean.DataBean> dataBeanList = new ArrayList<>();
        for (int i = 0; i < nums; i++) {
            TestBean.DataBean dataBean = new TestBean.DataBean();
            List<TestBean.DataBean.ChannelTwoBean> src = channels.getData().get(i).getChannelTwo();
            List<TestBean.DataBean.ChannelTwoBean> results = new ArrayList<>();
            if (src.size() > 1) {
                for (int n = 0; n < src.size(); n++) {
                    TestBean.DataBean.ChannelTwoBean bean = new TestBean.DataBean.ChannelTwoBean();
                    bean.setChannel_Name(src.get(n).getChannel_Name());
                    bean.setID(src.get(n).getID());
                    results.add(bean);
                }
            }
            dataBean.setChannelTwo(results);
            dataBean.setID(channels.getData().get(i).getID());
            dataBean.setType(channels.getData().get(i).getType());
            dataBean.setChannel_Name(channels.getData().get(i).getChannel_Name());
            dataBean.setBit_show_Index(channels.getData().get(i).getBit_show_Index());
            dataBean.setInt_list_style(channels.getData().get(i).getInt_list_style());
            dataBean.setBit_pub_user(channels.getData().get(i).getBit_pub_user());
            dataBean.setBit_Master_Show(channels.getData().get(i).getBit_Master_Show());
            dataBeanList.add(dataBean);
        }
        testBean.setData(dataBeanList);
        return testBean;
    }

    // 集合某位置后全部
    private TestBean copyChannelsFrom(TestBean channels, int location) {
        // Copies entries from location to the end with the same rules as copyFirstChannels; a
        // location equal to the size yields an empty list.
        TestBean testBean = new TestBean();
        List<TestBean.DataBean> dataBeanList = new ArrayList<>();
        for (int i = location; i < channels.getData().size(); i++) {
            TestBean.DataBean dataBean = new TestBean.DataBean();
            List<TestBean.DataBean.ChannelTwoBean> src = channels.getData().get(i).getChannelTwo();
            List<TestBean.DataBean.ChannelTwoBean> results = new ArrayList<>();
            if (src.size() > 1) {
                for (int n = 0; n < src.size(); n++) {
                    TestBean.DataBean.ChannelTwoBean bean = new TestBean.DataBean.ChannelTwoBean();
                    bean.setChannel_Name(src.get(n).getChannel_Name());
                    bean.setID(src.get(n).getID());
                    results.add(bean);
                }
            }
            dataBean.setChannelTwo(results);
            dataBean.setID(channels.getData().get(i).getID());
            dataBean.setType(channels.getData().get(i).getType());
            dataBean.setChannel_Name(channels.getData().get(i).getChannel_Name());
            dataBean.setBit_show_Index(channels.getData().get(i).getBit_show_Index());
            dataBean.setInt_list_style(channels.getData().get(i).getInt_list_style());
            dataBean.setBit_Master_Show(channels.getData().get(i).getBit_Master_Show());
            dataBean.setBit_pub_user(channels.getData().get(i).getBit_pub_user());
            dataBeanList.add(dataBean);
        }
        testBean.setData(dataBeanList);
        return testBean;
    }

    // 保存到本地
    private void saveChannels(TestBean channels, String filename) {
        // The write result is only logged; a failure is not shown to the user.
        if (new OutputUtil<Object>().writeObjectIntoLocal(this, filename, channels)) {
            Log.e("TAG", "写入本地成功");
        } else {
            Log.e("TAG", "写入本地失败");
        }
    }

    // 初始化控件
    private void initViews() {
        tabLayout = (AutoRelativeLayout) findViewById(R.id.tab);
        closeImage = (ImageView) findViewById(R.id.drag_close_img);
        finishText = (TextView) findViewById(R.id.drag_finish_tv);
        dragRecycler = (RecyclerView) findViewById(R.id.tagdrag_view);
        titleText = (TextView) findViewById(R.id.tv);
        moreText = (TextView) findViewById(R.id.more_tv);
        addRecycler = (RecyclerView) findViewById(R.id.add_gridview);

    }

    // 读取本地
    private TestBean readChannels(String filename) {
        // Casts whatever object the file yields; callers check for null before use.
        return (TestBean) new InputUtil<Object>().readObjectFromLocal(this, filename);
    }


    // 显示频道Adapter
    class ShowChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Items are inflated from view_show_item, which holds the delete icon and the title.
            View view = LayoutInflater.from(NewTabAddActivity.this).inflate(R.layout.view_show_item, viewGroup, false);
            return new ShowChannelHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder u, final int i) {
            final ShowChannelHolder holder = (ShowChannelHolder) u;
            // The tags keep the position at bind time.
            holder.deleteIcon.setTag(i);
            holder.titleView.setTag(i);
            deleteIcons.add(holder.deleteIcon);
            // This only turns icons visible; a holder bound outside edit mode keeps the icon state
            // it already had.
            if (editMode) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(shownChannels.getData().get(i).getChannel_Name());
            // 频道点击
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        // The current adapter position is used rather than i, because drags report
                        // only notifyItemMoved and do not rebind, which leaves i stale.
                        int n = holder.getAdapterPosition();
                        String name = shownChannels.getData().get(n).getChannel_Name();
                        // One entry is appended to the hidden list, then every shown entry with
                        // the same name is removed. Example: two shown channels named the same
                        // both leave the shown list while only one copy reaches the hidden list.
                        hiddenChannels.getData().add(shownChannels.getData().get(n));
                        Iterator<TestBean.DataBean> it = shownChannels.getData().iterator();
                        while (it.hasNext()) {
                            if (it.next().getChannel_Name().equals(name)) {
                                it.remove();
                            }
                        }
                        showAdapter.notifyDataSetChanged(); // 更新数据
                        // Creates the hidden grid when startup skipped it because the hidden list
                        // was empty.
                        if (addAdapter == null) {
                            addAdapter = new AddChannelAdapter();
                            addRecycler.setAdapter(addAdapter);
                            addRecycler.setLayoutManager(new GridLayoutManager(NewTabAddActivity.this, 4));
                        } else {
                            addAdapter.notifyDataSetChanged(); // 更新数据
                        }
                    } else if (!editMode) {
                        Intent intent = new Intent();
                        // Outside edit mode, both lists are saved before returning, and the result
                        // carries result code 1 and the bind-time position i under "position".
                        saveChannels(shownChannels, "newshow.out");
                        saveChannels(hiddenChannels, "test.out");
                        intent.putExtra("position", i);
                        setResult(1, intent);
                        finish();
                    }
                }
            });
            // 触发拖拽排序
            holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Swaps the close button for Finish, shows every collected delete icon, starts
                    // dragging this holder and vibrates for 70 milliseconds.
                    closeImage.setVisibility(View.GONE);
                    finishText.setVisibility(View.VISIBLE);
                    editMode = true;
                    for (int n = 0; n < deleteIcons.size(); n++) {
                        deleteIcons.get(n).setVisibility(View.VISIBLE);
                    }
                    touchHelper.startDrag(holder);
                    // 震动
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The shown list is read on every call, so it must stay non-null while this adapter is
            // attached.
            return shownChannels.getData().size();
        }

        // 显示频道的ViewHolder
        class ShowChannelHolder extends RecyclerView.ViewHolder {
            private ImageView deleteIcon;
            private TextView titleView;

            public ShowChannelHolder(View itemView) {
                super(itemView);
                // Scales the item view with AutoUtils before its children are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                deleteIcon = (ImageView) itemView.findViewById(R.id.tagview_delete);
                titleView = (TextView) itemView.findViewById(R.id.tagview_title);
            }
        }
    }

    // 添加频道的Adapter
    class AddChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(NewTabAddActivity.this).inflate(R.layout.view_add_item, viewGroup, false);
            return new AddChannelHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder u, final int i) {
            AddChannelHolder addChannelHolder = (AddChannelHolder) u;
            // Binds the title of the hidden channel at position i.
            addChannelHolder.titleView.setText(hiddenChannels.getData().get(i).getChannel_Name());
            // 点击事件
            addChannelHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any tap on a hidden channel also enters edit mode, so the Finish button
                    // appears and the close button goes away.
                    finishText.setVisibility(View.VISIBLE); // 完成按钮显示
                    closeImage.setVisibility(View.GONE); // 关闭按钮消失
                    editMode = true;
                    // Moves the entry at the bind-time position i to the end of the shown list.
                    // Both grids are then fully refreshed, so every holder is rebound with current
                    // positions.
                    shownChannels.getData().add(hiddenChannels.getData().get(i));
                    hiddenChannels.getData().remove(i);
                    showAdapter.notifyDataSetChanged(); // 更新数据
                    addAdapter.notifyDataSetChanged(); // 更新数据
                }
            });
        }

        @Override
        public int getItemCount() {
            // Logs the hidden count each time the RecyclerView asks for it.
            Log.e(logTag, "getItemCount: " + hiddenChannels.getData().size());
            return hiddenChannels.getData().size();
        }

        // 添加频道的ViewHolder
        class AddChannelHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            public AddChannelHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tagview_title);
            }
        }
    }
}
