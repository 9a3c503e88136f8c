/*
 * Backs an editable list of fee options. Each row holds a name field, an amount field, a
 * count-limit field and a delete icon. getView inflates a fresh row on every call and attaches
 * text watchers that write edits straight back into the shared FeeOptionBean list, capping amount
 * and limit at 10000. Deleting a row removes its bean and rebinds the list. The last row's name
 * field takes focus, so appending a bean and notifying puts the cursor in the new row.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.FeeOptionBean;

import java.util.ArrayList;

public class FeeOptionAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is edited in place by the watchers and the delete icon, so the caller
     * reads the user's input back from this same list.
     */
    private final ArrayList<FeeOptionBean> items;

    public FeeOptionAdapter(Context context, ArrayList<FeeOptionBean> items) {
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
        try {
            // A new row is inflated even when convertView exists. This way watchers added on an
            // earlier bind never stay on a reused EditText and fire for another position.
            convertView = inflater.inflate(R.layout.grid_item_bm_fee, null);
            final EditText etFeeOptionName = (EditText) convertView.findViewById(R.id.et_name);
            // Each input and the delete icon carry their row position as a tag. The listeners
            // compare the tag with the captured position before touching the list.
            etFeeOptionName.setTag(position);
            final EditText etFeeOptionMoney = (EditText) convertView.findViewById(R.id.et_money);
            etFeeOptionMoney.setTag(position);
            final EditText etFeeOptionLimit = (EditText) convertView.findViewById(R.id.et_limit);
            etFeeOptionLimit.setTag(position);
            final View imgDeleteFeeOption = convertView.findViewById(R.id.img_delete);
            imgDeleteFeeOption.setTag(position);
            // The first row never shows a delete icon, so at least one option always remains on
            // screen.
            if (position == 0) {
                imgDeleteFeeOption.setVisibility(View.GONE);
            } else {
                imgDeleteFeeOption.setVisibility(View.VISIBLE);
            }
            // Only the last row requests focus, so after a bind the cursor lands in the newest
            // option's name field.
            if (position == items.size() - 1) {
                etFeeOptionName.setFocusable(true);
                etFeeOptionName.setFocusableInTouchMode(true);
                etFeeOptionName.requestFocus();

            }
            // The stored values are filled in before the watchers are attached, so setting them
            // does not write them back into the beans.
            etFeeOptionName.setText(items.get(position).getFeeName());
            etFeeOptionMoney.setText(items.get(position).getFeeMoney());
            etFeeOptionLimit.setText(items.get(position).getNumLimit());
            etFeeOptionName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (etFeeOptionName.getTag() == null) {
                            return;
                        }
                        int tag = (Integer) etFeeOptionName.getTag();
                        if (position == tag) {
                            String feeName = etFeeOptionName.getText().toString();
                            // Names are stored exactly as typed, with no length or emptiness
                            // check. Any exception is logged and the edit is not stored.
                            items.get(position).setFeeName(feeName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etFeeOptionMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (etFeeOptionMoney.getTag() == null) {
                            return;
                        }
                        int tag = (Integer) etFeeOptionMoney.getTag();
                        if (position == tag) {
                            String feeMoney = etFeeOptionMoney.getText().toString();
                            // An empty field leaves the previous amount in the bean. Above 10000,
                            // both the bean and the field are set to "10000", so typing 12000
                            // shows 10000; setText fires this watcher again, which then stores
                            // "10000" as within range. Text that is not a number, such as a lone
                            // ".", throws NumberFormatException; it is logged and the bean keeps
                            // its old value.
                            if (feeMoney.length() > 0) {
                                if (Double.valueOf(feeMoney) > 10000) {
                                    items.get(position).setFeeMoney("10000");
                                    etFeeOptionMoney.setText("10000");
                                } else {
                                    items.get(position).setFeeMoney(feeMoney);
                                }
                            }

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etFeeOptionLimit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (etFeeOptionLimit.getTag() == null) {
                            return;
                        }
                        int tag = (Integer) etFeeOptionLimit.getTag();
                        if (position == tag) {
                            String feeLimit = etFeeOptionLimit.getText().toString();
                            // The limit follows the amount's rule: an empty field keeps the old
                            // limit, values above 10000 become "10000", and unparsable text is
                            // logged and ignored.
                            if (feeLimit.length() > 0) {
                                if (Double.valueOf(feeLimit) > 10000) {
                                    items.get(position).setNumLimit("10000");
                                    etFeeOptionLimit.setText("10000");
                                } else {
                                    items.get(position).setNumLimit(feeLimit);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            imgDeleteFeeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (imgDeleteFeeOption.getTag() == null) {
                            return;
                        }
                        int tag = (int) imgDeleteFeeOption.getTag();
                        if (position == tag) {
                            // remove(Object) drops the first element equal to this bean. The full
                            // rebind then moves later rows up and re-tags them with their new
                            // positions.
                            items.remove(items.get(position));
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
