/*
 * Wraps a TIM file message for the chat list. One constructor wraps a received TIMMessage and the
 * other builds an outgoing one from a local path; both keep the file element at index 0, where
 * render and save read it. Rendering adds one line of text to the content container between
 * prepareHolder and finishRender. Saving uses the static copy helper, which ImageMessage also
 * uses.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteria.yz.app.MyApplication;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件消息: a file sent with its name.
 */
public class FileMessage extends BaseMessage {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The shown name is the last path segment, so "/sdcard/a/report.pdf" is sent as "report.pdf".
     */
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        // Assumes the file element is at index 0, which both constructors set up and which
        // MessageFactory checks for received messages by that element's type.
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText("[文件] " + getElem().getFileName());
        getContentContainer(holder).addView(textView);
        finishRender(holder);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }

    /** Copies the file to the Download folder. */
    @Override
    public void save() {
        TIMFileElem elem = getElem();
        // A message with no local path has nothing to copy, so the method returns without showing
        // a toast.
        if (elem.getPath() == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Calling getName again drops any directory part of the stored name, so "x/b.txt" is saved
        // as Downloads/b.txt; an existing file with that name is overwritten.
        boolean ok = copy(new File(elem.getPath()), new File(dir, new File(elem.getFileName()).getName()));
        Toast.makeText(MyApplication.getInstance(), ok ? "已保存到下载目录" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the whole source was read and written. Any IOException, including a
     * missing source file, gives false.
     */
    static boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the destination folder if it is missing. The result is ignored, so a failure
            // shows up as an IOException when the output is opened.
            to.getParentFile().mkdirs();
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Errors while closing are ignored, so they do not change the result already chosen.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }
}
