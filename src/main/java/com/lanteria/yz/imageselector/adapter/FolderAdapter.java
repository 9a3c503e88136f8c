/*
 * Binds each ImageFolder to a row with its first picture as cover, its name and its picture count,
 * and marks exactly one row as chosen. selectItem starts at 0, so the first folder is marked until
 * another is tapped. A tap moves the mark, redraws every row and passes the tapped folder to the
 * listener set through setOnFolderSelectListener.
 */
package com.lanteria.yz.imageselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.imageselector.entry.ImageFolder;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;

/**
 * The picker's folder list: cover, name and picture count of each folder.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ImageFolder> folders;
    /**
     * Index of the marked row; it defaults to 0, the first folder.
     */
    private int selectItem;
    private OnFolderSelectListener listener;

    public FolderAdapter(Context context, ArrayList<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageFolder folder = folders.get(position);
        // A folder with no pictures gets no cover load.
        if (!folder.getImages().isEmpty()) {
            GlideUtils.loadPic(context, folder.getImages().get(0).getPath(), holder.cover);
        }
        holder.name.setText(folder.getName());
        // Shows the count with the unit 张, for example 12张.
        holder.size.setText(folder.getImages().size() + "张");
        holder.select.setVisibility(selectItem == position ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the holder's position at tap time, since the position captured at bind
                // time can be stale after the list changes.
                selectItem = holder.getAdapterPosition();
                // Every row is redrawn because the previously marked row must hide its check mark
                // too.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null folder list shows as an empty list.
        return folders == null ? 0 : folders.size();
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView select;
        TextView name;
        TextView size;

        ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_image);
            select = (ImageView) itemView.findViewById(R.id.iv_select);
            name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            size = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }

    public interface OnFolderSelectListener {
        void onSelect(ImageFolder folder);
    }
}
