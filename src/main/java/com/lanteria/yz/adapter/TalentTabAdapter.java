/*
 * Shows channel tabs in a RecyclerView, one per TestBean.DataBean, and marks the tab whose flag is
 * set. Binding sets each tab's text, shortened for the "CN" region, and styles the flagged tab.
 * Tapping a tab moves the flag to it, hands its ID and second-level channels to the
 * TalentFragment, and rebinds every tab. The adapter also collects each bound tab's name and line
 * views in two lists.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.fragment.TalentFragment;
import com.lanteria.yz.moudel.TestBean;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TalentTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TestBean.DataBean> talents;
    /**
     * The fragment receives tab selections through setChannels.
     */
    private final TalentFragment listener;
    private List<TextView> tabTextViews = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    public TalentTabAdapter(List<TestBean.DataBean> talents, Context context, TalentFragment talentFragment) {
        this.talents = talents;
        this.context = context;
        this.listener = talentFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_talent_tab, parent, false);
        //解决建立item布局的时候，宽度等参数不起作用的问题
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TabViewHolder tabViewHolder = (TabViewHolder) holder;
        // Marking the holder non-recyclable keeps it out of the recycled pool, so it is not handed
        // to another position.
        holder.setIsRecyclable(false);
        tabViewHolder.lineView.setTag(position + "");
        tabViewHolder.nameView.setTag(position + "");
        // The locale's country, not its language, decides here: only country code "CN" counts as
        // Chinese. In that case names longer than four characters are cut, so a six-character name
        // keeps its first four.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getCountry();
        String language_real_name = "en";
        if (language.equals("CN")) {
            language_real_name = "zh";
        }
        String name = talents.get(position).getChannel_Name();
        if (language_real_name.equals("zh") && name.length() > 4) {
            name = name.substring(0, 4);
        }
        // Every bind appends to these lists; a tab tap clears them before the full rebind.
        tabTextViews.add(tabViewHolder.nameView);
        tabViews.add(tabViewHolder.lineView);
        tabViewHolder.nameView.setText(name);
        // Only the flagged tab is styled here, with its line view shown, a white background and
        // red text. Nothing is reset for unflagged tabs.
        if (talents.get(position).isFlag() && tabViewHolder.lineView.getTag().toString().equals(position + "")) {
            tabViewHolder.lineView.setVisibility(View.VISIBLE);
            tabViewHolder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));
            tabViewHolder.nameView.setTextColor(Color.parseColor("#FF0000"));
        }
        tabViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this loop exactly one flag is true, the one at the tapped position, so the
                // following rebind highlights that tab alone.
                for (int i = 0; i < talents.size(); i++) {
                    if (i == position) {
                        talents.get(i).setFlag(true);
                    } else {
                        talents.get(i).setFlag(false);
                    }
                }
                String ID = talents.get(position).getID();
                List<TestBean.DataBean.ChannelTwoBean> channelTwo = talents.get(position).getChannelTwo();
                // The fragment is told before the rebind, with the tab's ID and its ChannelTwo
                // list as stored in the bean.
                listener.setChannels(ID, channelTwo);
                tabTextViews.clear();
                tabViews.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return talents.size();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        private AutoLinearLayout layout;
        private TextView nameView;
        private View lineView;

        public TabViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            layout = (AutoLinearLayout) itemView.findViewById(R.id.ll);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.view);
        }
    }
}
