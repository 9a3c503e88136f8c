/*
 * Backs a list of editable option rows with an ArrayList of strings, one row per entry. getView
 * inflates a row once and keeps an OptionViewHolder in the view's tag for reuse. On every bind it
 * sets the hint from the option string resource plus the row number, and fills in the stored text.
 * Each holder's TextWatcher writes edits back into options at the holder's current position.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanteria.yz.R;
import com.lanteria.yz.widget.MyEditText;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * This is the caller's list itself; edits typed into rows are written straight into it.
     */
    private final ArrayList<String> options;
    private final int layoutId;
    private final Context context;

    public OptionAdapter(Context context, ArrayList<String> options, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.options = options;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new OptionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        // The position must be updated before setText, because setText fires afterTextChanged.
        // With the new position it writes the same value back; with the old one it would overwrite
        // another row's option.
        holder.position = position;
        // For example, position 0 shows the option string followed by 1.
        holder.editText.setHint(context.getString(R.string.option) + (position + 1));
        holder.editText.setText(options.get(position));
        return convertView;
    }

    class OptionViewHolder {
        MyEditText editText;
        /**
         * The row index this holder is currently bound to, updated on every getView.
         */
        int position;

        public OptionViewHolder(View itemView) {
            editText = (MyEditText) itemView.findViewById(R.id.et_item_option);
            // Writes edits back into the option list at the holder's current position
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For example, editing the row at position 2 replaces options.get(2), so the
                    // caller's list changes as the user types.
                    options.set(position, s.toString());
                }
            });
        }
    }
}
