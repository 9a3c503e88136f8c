package com.lanteria.yz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

/**
 * Picture helpers: shrink a picture before it is uploaded, and save a picture from the web.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Scales a bitmap down, keeping its proportions, so that it fits in 480 x 800 (either way
     * round). A smaller bitmap is returned as it is.
     */
    public static Bitmap compressScale(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        float maxW = w > h ? 800f : 480f;
        float maxH = w > h ? 480f : 800f;
        float scale = Math.min(maxW / w, maxH / h);
        if (scale >= 1) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.round(w * scale), Math.round(h * scale), true);
    }

    /**
     * Downloads the picture at url into the Pictures folder, then shows a toast and tells the
     * gallery about the new file.
     */
    public static void startDownload(final Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String name = System.currentTimeMillis() + ".jpg";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), name) {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "" + e);
                ToastUtils.showToast(context, "保存失败");
            }

            @Override
            public void onResponse(File file) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastUtils.showToast(context, "图片已保存至" + file.getAbsolutePath());
            }
        });
    }
}
