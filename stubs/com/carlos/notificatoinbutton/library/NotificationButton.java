/*
 * Stand-in for carlos NotificationButton (not served by any registry): a tappable view that
 * draws its background; the app sets only its background and click listener.
 */
package com.carlos.notificatoinbutton.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NotificationButton extends View {
    public NotificationButton(Context context) {
        super(context);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wraps to a small badge-sized square (24dp) instead of taking all the room it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
