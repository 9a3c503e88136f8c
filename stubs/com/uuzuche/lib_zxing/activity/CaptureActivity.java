/*
 * Stand-in for the uuzuche lib_zxing CaptureActivity (not served by any registry), a camera
 * QR-code scanner. No camera can be read here: the screen opens, says so, and closes with
 * RESULT_CANCELED (no "result_string"), as a scan left without a code does.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("No camera scanner is available. Tap to go back.");
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
