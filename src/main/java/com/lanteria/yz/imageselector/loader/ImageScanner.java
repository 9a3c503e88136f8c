/*
 * Queries MediaStore for each picture's path, display name and date added, keeps the entries whose
 * file still exists, and gives the list to splitFolders. splitFolders builds the 全部图片 folder plus
 * one folder per parent-directory name. Each call starts a new thread, so code in onLoaded must
 * switch to the main thread before touching views.
 */
package com.lanteria.yz.imageselector.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanteria.yz.imageselector.entry.Image;
import com.lanteria.yz.imageselector.entry.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore on a worker thread, newest first, and groups them by
 * folder. The first folder, "全部图片", holds every picture. The listener is called on that
 * worker thread.
 */
public class ImageScanner {

    public interface OnImagesLoadedListener {
        void onLoaded(ArrayList<ImageFolder> folders);
    }

    public static void loadImages(final Context context, final OnImagesLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Image> images = new ArrayList<>();
                ContentResolver resolver = context.getContentResolver();
                // The projection order fixes the column indexes read below: 0 is the path, 1 the
                // name, 2 the date added.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor gives an empty list; the listener still gets one empty 全部图片
                // folder.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Entries whose file is gone are left out.
                        if (path != null && new File(path).exists()) {
                            images.add(new Image(path, cursor.getLong(2), cursor.getString(1)));
                        }
                    }
                    cursor.close();
                }
                listener.onLoaded(splitFolders(images));
            }
        }).start();
    }

    private static ArrayList<ImageFolder> splitFolders(ArrayList<Image> images) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        ImageFolder all = new ImageFolder("全部图片");
        // LinkedHashMap keeps first-seen order, and the input is newest first, so the folders are
        // ordered by their newest picture. Keys are bare directory names, so two directories with
        // the same name in different places share one folder.
        Map<String, ImageFolder> byName = new LinkedHashMap<>();
        for (Image image : images) {
            all.addImage(image);
            File parent = new File(image.getPath()).getParentFile();
            // A path with no parent directory is grouped under the empty name.
            String name = parent == null ? "" : parent.getName();
            ImageFolder folder = byName.get(name);
            if (folder == null) {
                folder = new ImageFolder(name);
                byName.put(name, folder);
            }
            folder.addImage(image);
        }
        folders.add(all);
        folders.addAll(byName.values());
        return folders;
    }
}
