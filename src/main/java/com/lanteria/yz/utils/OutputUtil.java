package com.lanteria.yz.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes a Serializable object into the app's private files (the cache that InputUtil reads back).
 */
public class OutputUtil<T> {

    private static final String TAG = "OutputUtil";

    /**
     * @param context  上下文
     * @param fileName 文件名，如 citychangyong.out
     * @param obj      要保存的对象
     * @return 是否写入成功
     */
    public boolean writeObjectIntoLocal(Context context, String fileName, T obj) {
        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(obj);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "" + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e);
                }
            }
        }
    }
}
