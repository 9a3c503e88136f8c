/*
 * Shows one of its first two children at a time and swaps them halfway through a two-stage Y
 * rotation. frontSide flips as soon as a flip starts, but the visible child changes only when the
 * card is edge-on at 90°. The card then turns from -90° back to 0°. With fewer than two children
 * both flipTheView and showSide do nothing.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces (the first child is the back, the second the front); flipTheView turns
 * it over with a rotation that lasts the flip duration.
 */
public class EasyFlipView extends FrameLayout {

    private int flipDuration = 400;
    private boolean frontSide = true;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the starting front-side visibility once the XML children exist.
        showSide();
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }

    public boolean isFrontSide() {
        return frontSide;
    }

    public void flipTheView() {
        if (getChildCount() < 2) {
            return;
        }
        // The flag changes before the animation, so isFrontSide already reports the target side
        // while a flip is running.
        frontSide = !frontSide;
        // Stops any rotation in progress; a cancelled animation does not run its end action.
        animate().cancel();
        // Each half lasts flipDuration / 2 ms with integer division, so the default 400 gives 200
        // ms out and 200 ms back.
        animate().rotationY(90).setDuration(flipDuration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                showSide();
                setRotationY(-90);
                animate().rotationY(0).setDuration(flipDuration / 2).start();
            }
        }).start();
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(frontSide ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(frontSide ? View.VISIBLE : View.GONE);
    }
}
