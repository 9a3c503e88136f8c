/*
 * Shows the picture given in the "path" extra. Send returns that path to the caller with RESULT_OK
 * and an "isOri" boolean read from the checkbox. Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanteria.yz.R;

import java.io.File;

/**
 * 图片预览 before sending: returns the path and whether to send the original (isOri).
 */
public class ImagePreviewActivity extends Activity {

    private String path;
    private CheckBox isOriCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        path = getIntent().getStringExtra("path");
        ImageView imageView = (ImageView) findViewById(R.id.image);
        isOriCheck = (CheckBox) findViewById(R.id.isOri);
        File file = path == null ? null : new File(path);
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Half the width and height is enough for a preview and uses a quarter of the memory.
            options.inSampleSize = 2;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            // Shows the size in whole kilobytes using integer division: 2,560,000 bytes shows
            // "原图(2500K)", and a file under 1024 bytes shows 0K.
            isOriCheck.setText("原图(" + file.length() / 1024 + "K)");
        }
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The path is returned as it was received, without checking that the file exists.
                intent.putExtra("path", path);
                intent.putExtra("isOri", isOriCheck.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
