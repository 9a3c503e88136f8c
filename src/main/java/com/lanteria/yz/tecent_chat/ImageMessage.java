/*
 * Wraps a TIM image message. Received ones come through MessageFactory, and outgoing ones are
 * built from a path and an original-size flag. render draws a reduced bitmap from the local path,
 * or a placeholder, and save copies the local file to Pictures with FileMessage.copy.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanteria.yz.R;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * 图片消息: a picture file, sent at full size when isOri, else compressed by TIM.
 */
public class ImageMessage extends BaseMessage {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 when the original is requested and 1 otherwise, following the class note.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private String getPath() {
        // The image element is expected at index 0. Both callers check the returned path for null.
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);
        ImageView imageView = new ImageView(context);
        String path = getPath();
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, so a 4000×3000 photo becomes a
            // 1000×750 bitmap, one sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(bitmap);
        } else {
            // A missing file shows the default head icon instead of an empty view.
            imageView.setImageResource(R.drawable.default_head_icon);
        }
        getContentContainer(holder).addView(imageView);
        finishRender(holder);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    /** Copies the picture to the Pictures folder. */
    @Override
    public void save() {
        String path = getPath();
        if (path == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy keeps the source file name and overwrites any file with that name in Pictures.
        boolean ok = FileMessage.copy(new File(path), new File(dir, new File(path).getName()));
        Toast.makeText(com.lanteria.yz.app.MyApplication.getInstance(), ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
