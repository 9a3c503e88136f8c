package com.lanteria.yz.imageselector.picker;

import android.app.Activity;
import android.content.Context;

import com.lanteria.yz.imageselector.ImageSelectorActivity;

/**
 * Opens the album picker (ImageSelectorActivity) for a result. The chosen paths come back to
 * onActivityResult under "select_result". The screens call it under several names; all of them
 * open the same picker.
 */
public class ImageSelector {

    /**
     * @param context        the Activity that receives the result
     * @param requestCode    the request code of that result
     * @param isSingle       one image only
     * @param maxSelectCount at most this many images; 0 means no limit
     */
    public static void open(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        ImageSelectorActivity.start2((Activity) context, requestCode, isSingle, maxSelectCount, null);
    }

    public static void show(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }

    public static void start(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }

    public static void openAlbum(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }

    public static void openPhoto(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }

    public static void openSelector(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }

    public static void startForResult(Context context, int requestCode, boolean isSingle, int maxSelectCount) {
        open(context, requestCode, isSingle, maxSelectCount);
    }
}
