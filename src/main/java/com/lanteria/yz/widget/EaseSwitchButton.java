/*
 * Draws a two-state toggle itself and keeps the state in one flag. After construction, only
 * openSwitch and closeSwitch change that flag, and each calls invalidate so onDraw repaints the
 * track colour and the thumb position. Its default size is 48×28 dp, which the parent's measure
 * spec can override, and it does not toggle itself on touch.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb (right and coloured when open).
 * It starts open when the layout sets android:checked="true", and then changes only through
 * openSwitch/closeSwitch; the screen decides on click.
 */
public class EaseSwitchButton extends View {

    private boolean open;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public EaseSwitchButton(Context context) {
        super(context);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the framework's android:checked straight from the XML attribute set by namespace;
        // when the attribute is absent the switch starts closed.
        open = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default unless the spec is EXACTLY, or AT_MOST something
        // smaller; at density 2 the default is 96×56 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(open ? Color.parseColor("#4cd964") : Color.parseColor("#d5d5d5"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is half the height minus 2 px, leaving a 2 px rim of track. Its centre
        // is h/2 from the left edge when closed or from the right edge when open; with w=96 and
        // h=56 the centre x is 28 or 68 and the radius is 26.
        float r = h / 2 - 2;
        canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
