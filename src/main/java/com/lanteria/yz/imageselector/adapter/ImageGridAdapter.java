/*
 * Holds the grid's current picture list and a separate selection list. The selection survives
 * refresh, so picks made in one folder stay selected when another folder's pictures are shown.
 * Each bound cell wires two taps: the check mark edits selectImages and reports through
 * OnCheckListener, and the cell body reports through OnItemClickListener. getData and
 * getSelectImages return the live lists themselves, so callers that change them change the
 * adapter's state.
 */
package com.lanteria.yz.imageselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanteria.yz.R;
import com.lanteria.yz.imageselector.entry.Image;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;

/**
 * The picker's grid. Tapping a picture's check mark selects or unselects it; in single mode a new
 * pick replaces the old one, else no more than maxCount (0 = no limit) can be selected. Tapping
 * the picture itself opens the preview.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * refresh only replaces images, so this list keeps its entries across folder switches.
     */
    private ArrayList<Image> selectImages = new ArrayList<>();
    private int maxCount;
    private boolean isSingle;
    private OnCheckListener checkListener;
    private OnItemClickListener itemClickListener;

    public ImageGridAdapter(Context context, int maxCount, boolean isSingle) {
        this.context = context;
        this.maxCount = maxCount;
        this.isSingle = isSingle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_images_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Image image = images.get(position);
        GlideUtils.loadPic(context, image.getPath(), holder.image);
        // The selected state is set on every bind because holders are recycled between pictures.
        setItemSelect(holder, selectImages.contains(image));
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImages.contains(image)) {
                    selectImages.remove(image);
                    setItemSelect(holder, false);
                } else if (isSingle) {
                    selectImages.clear();
                    selectImages.add(image);
                    // A full refresh is needed because the previously selected picture may be in
                    // another visible cell.
                    notifyDataSetChanged();
                } else if (maxCount <= 0 || selectImages.size() < maxCount) {
                    selectImages.add(image);
                    setItemSelect(holder, true);
                }
                // The listener is called even when the limit blocked the pick; isCheck is then
                // false and the size is unchanged.
                if (checkListener != null) {
                    checkListener.onImageCheck(image, selectImages.contains(image), selectImages.size());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the position at tap time rather than the one captured at bind time.
                    itemClickListener.onItemClick(image, holder.getAdapterPosition());
                }
            }
        });
    }

    private void setItemSelect(ViewHolder holder, boolean isSelect) {
        holder.select.setImageResource(isSelect ? R.drawable.choose_select
                : R.drawable.choose_normal);
        // The masking layer is shown only on selected cells.
        holder.masking.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ArrayList<Image> getData() {
        return images;
    }

    public ArrayList<Image> getSelectImages() {
        return selectImages;
    }

    public void refresh(ArrayList<Image> data) {
        // A null list becomes an empty grid; the selection is left as it was.
        images = data == null ? new ArrayList<Image>() : data;
        notifyDataSetChanged();
    }

    /**
     * Marks as selected the pictures of the current data whose paths are given.
     */
    public void setSelectedImages(ArrayList<String> paths) {
        // Only pictures in the current data can match; a path not found there is ignored, and the
        // contains check stops duplicates when the same paths are given twice.
        for (String path : paths) {
            for (Image image : images) {
                if (image.getPath().equals(path) && !selectImages.contains(image)) {
                    selectImages.add(image);
                }
            }
        }
        notifyDataSetChanged();
        if (checkListener != null) {
            // A null image marks a bulk update, so listeners must accept null here.
            checkListener.onImageCheck(null, true, selectImages.size());
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView select;
        ImageView masking;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            select = (ImageView) itemView.findViewById(R.id.iv_select);
            masking = (ImageView) itemView.findViewById(R.id.iv_masking);
        }
    }

    public interface OnCheckListener {
        void onImageCheck(Image image, boolean isCheck, int checkSize);
    }

    public interface OnItemClickListener {
        void onItemClick(Image image, int position);
    }
}
