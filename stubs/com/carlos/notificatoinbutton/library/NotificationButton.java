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
}
