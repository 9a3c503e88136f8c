/*
 * Shows a list of integer codes in a popup's RecyclerView, one "+"-prefixed row per code, and on a
 * tap writes that row's text into the caller's TextView and closes the popup. The caller supplies
 * the target view, the popup and the list, and the adapter only reads them.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanteria.yz.R;

import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Integer> codes;
    private Context context;
    private TextView selectedView;
    private PopupWindow popupWindow;

    public AreaCodeAdapter(TextView selectedView, PopupWindow popupWindow, List<Integer> codes, Context context) {
        this.selectedView = selectedView;
        this.popupWindow = popupWindow;
        this.context = context;
        this.codes = codes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so RecyclerView attaches the row itself
        // while the layout params still come from parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_quhao, parent, false);
        return new AreaCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AreaCodeViewHolder areaCodeViewHolder = (AreaCodeViewHolder) holder;
        areaCodeViewHolder.codeText.setText("+" + String.valueOf(codes.get(position)));
        // The listener reads codes again at the position captured at bind time, so the list must
        // not change without notifying the adapter; for code 86 both the row and selectedView show
        // "+86", then the popup is dismissed.
        areaCodeViewHolder.codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView.setText("+" + String.valueOf(codes.get(position)));
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView codeText;

        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            codeText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
