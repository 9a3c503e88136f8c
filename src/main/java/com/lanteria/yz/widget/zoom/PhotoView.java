package com.lanteria.yz.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of the full-screen viewer. Pinch zoom and taps come from the PhotoViewAttacher that
 * the viewer attaches to it.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
