/*
 * Shows a list of bitmaps, each row inflated from the given layout and holding a picture and a
 * delete control. Delete removes that bitmap from the list and redraws. Tapping the picture writes
 * every bitmap to external storage and opens ImagePagerActivity with the saved paths and the
 * tapped picture's index. Reused rows get fresh listeners on each getView with that row's current
 * position.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.os.Environment;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.ImagePagerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**图片预览适配器
 * 
 */
public class PicturePreviewAdapter extends BaseAdapter {
	private final Context context ;
	private final LayoutInflater inflater ;
	/**
	 * Kept by reference, so removals made here also change the caller's list.
	 */
	private final ArrayList<Bitmap> bitmaps ;
	private final int layoutId ;
	public PicturePreviewAdapter(Context context,ArrayList<Bitmap> bitmaps,int layoutId){
		this.context = context ;
		this.inflater = LayoutInflater.from(context) ;
		this.bitmaps = bitmaps ;
		this.layoutId = layoutId;
	}
	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(layoutId, null) ;
		}
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv) ;
		final View del = convertView.findViewById(R.id.del) ;
		iv.setImageBitmap(bitmaps.get(position));
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound; notifyDataSetChanged rebinds every
				// row so later clicks use the shifted positions.
				bitmaps.remove(position);
				notifyDataSetChanged();
			}
		});
		convertView.findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> list = new ArrayList<String>();
					// Each bitmap is written as a JPEG at quality 100, in a file named by the
					// current millisecond and its position. The paths and the tapped picture's
					// index among them go to the viewer. A bitmap whose write fails is skipped
					// and gets no path.
					int index = position;
					for (int i = 0; i < bitmaps.size(); i++) {
						// 将图片保存到sdcard，以路径传给图片浏览页
						String path = Environment.getExternalStorageDirectory() + "/pic/" + System.currentTimeMillis() + "_" + i + ".jpg";
						File file = new File(path);
						try {
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdir();
							}
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
							bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							list.add(path);
						} catch (IOException e) {
							// index tracks where the tapped picture lands among saved paths. For a
							// tap at position 2, a failed bitmap 0 gives index 1. If bitmap 2
							// itself fails, index drops to 1; at position 0 it stays 0.
							if (i < position || (i == position && index > 0)) index--;
							e.printStackTrace();
						}
					}
					intent.putExtra("image_urls", list);
					intent.putExtra("image_index", index);
					context.startActivity(intent);
				}catch (Exception e){e.printStackTrace();}
			}
		});
		
		return convertView;
	}

}
