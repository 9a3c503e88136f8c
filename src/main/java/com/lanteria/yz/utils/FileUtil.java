package com.lanteria.yz.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the chat: temporary capture files and the path behind a picked content uri.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public enum FileType {
        IMG,
        AUDIO,
        VIDEO,
        FILE,
    }

    /** A new empty file in the app's cache folder of the given type, or null. */
    public static File getTempFile(FileType type) {
        try {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            File dir = Environment.getExternalStorageDirectory();
            switch (type) {
                case IMG:
                    return File.createTempFile("IMG_" + stamp, ".jpg", dir);
                case AUDIO:
                    return File.createTempFile("AUDIO_" + stamp, ".amr", dir);
                case VIDEO:
                    return File.createTempFile("VIDEO_" + stamp, ".mp4", dir);
                default:
                    return File.createTempFile("FILE_" + stamp, ".tmp", dir);
            }
        } catch (IOException e) {
            Log.e(TAG, "getTempFile: " + e);
            return null;
        }
    }

    /** The file path of a file: or content: uri, or null when it has none. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "getFilePath: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
