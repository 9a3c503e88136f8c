/*
 * Builds a title-less loading dialog in code: a translucent black column with a spinner above
 * white text, on a transparent window. The dialog is returned unshown, so the caller shows and
 * dismisses it.
 */
package com.lanteria.yz.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small helpers shared by the screens.
 */
public class DeveloperUtils {

    /** A loading dialog: a spinner over the message; not cancelled by a touch outside. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 20 dp in pixels, e.g. 60 px at density 3, with half of it placed above the
        // text.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.parseColor("#cc000000"));
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are turned off, so the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves the layout's translucent box as the only
            // visible frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
