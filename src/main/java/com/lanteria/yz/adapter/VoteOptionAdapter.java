/*
 * Renders vote options in one of two forms, chosen per item by type. A VoteItemBean.Data gets a
 * checkbox row for voting. Any other item is treated as a VoteResultBean.Data and shows its vote
 * count, percentage and a progress bar. Checking a box updates the item's select flag, counts
 * selections against ContentActivity.sharedCounter, warns by toast when the limit is passed, then
 * rebinds. The checkMode field records that a checkbox row was bound, so the result branch
 * inflates its own layout instead of reusing convertView.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.ContentActivity;
import com.lanteria.yz.moudel.VoteItemBean;
import com.lanteria.yz.moudel.VoteResultBean;
import com.lanteria.yz.utils.ToastUtils;

import java.util.ArrayList;

public class VoteOptionAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<Object> items;
    private boolean checkMode;

    public VoteOptionAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (items.get(position) instanceof VoteItemBean.Data) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_vote_0, null);
            }
            checkMode = true;
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbx_vote_item);
            final VoteItemBean.Data item = (VoteItemBean.Data) items.get(position);
            checkBox.setText(item.getVoteName());
            // The old listener is removed before setChecked, so restoring the stored state on a
            // reused row does not run the limit check and rebind.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isSelect());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final int maxChooseNumber = ContentActivity.sharedCounter;
                    item.setSelect(isChecked);
                    int number = 0;
                    // Counting casts every item to VoteItemBean.Data, so a list showing checkboxes
                    // must hold only vote items.
                    for (int index = 0; index < items.size(); index++) {
                        VoteItemBean.Data item = (VoteItemBean.Data) items.get(index);
                        if (item.isSelect()) {
                            number++;
                        }
                    }
                    // The toast only warns; the box stays checked and the item stays selected. For
                    // example, with a limit of 2 and a third box ticked, number is 3 and the hint
                    // names 2.
                    if (number > maxChooseNumber) {
                        ToastUtils.showToast(context, context.getString(R.string.choose_hint) + maxChooseNumber + context.getString(R.string.choose_hint_1));
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // A result row is inflated afresh after any checkbox row has been bound. checkMode is
            // then cleared so that later result rows reuse convertView.
            if (convertView == null || checkMode) {
                convertView = inflater.inflate(R.layout.grid_item_vote_1, null);
                checkMode = false;
            }
            VoteResultBean.Data data = (VoteResultBean.Data) items.get(position);
            RadioButton rbOptionItem = (RadioButton) convertView.findViewById(R.id.rb_vote_item);
            TextView tvOptionNum = (TextView) convertView.findViewById(R.id.tv_vote_num);
            ProgressBar pbOptionNum = (ProgressBar) convertView.findViewById(R.id.pb_vote_num);
            rbOptionItem.setText(data.getVoteName());
            // The percent is the string fraction times 100, truncated, so "0.256" gives 25. It is
            // shown after the count and the vote-unit string as "25%" and is also set as the
            // progress.
            int percent = (int) (Double.valueOf(data.getPercent()) * 100);
            tvOptionNum.setText(data.getInt_count() + context.getString(R.string.piao_number) + percent + "%");
            pbOptionNum.setProgress(percent);
        }
        return convertView;
    }
}
