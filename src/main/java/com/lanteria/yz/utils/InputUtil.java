package com.lanteria.yz.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back an object that OutputUtil wrote into the app's private files.
 */
public class InputUtil<T> {

    private static final String TAG = "InputUtil";

    /**
     * @param context  上下文
     * @param fileName 文件名，如 citychangyong.out
     * @return the object, or null when the file is missing or unreadable
     */
    @SuppressWarnings("unchecked")
    public T readObjectFromLocal(Context context, String fileName) {
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            in = new ObjectInputStream(fis);
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e);
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e);
                }
            }
        }
    }
}
