/*
 * Routes touches on the preview surface through a tap detector and a pinch detector, which both
 * constructors build. Both forward to one listener that may be set later or never. Until a
 * listener is set, both detector callbacks return false and nothing happens.
 */
package com.lanteria.yz.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The camera preview surface of the streaming screen. It turns a single tap into onSingleTapUp
 * (focus) and a pinch into onZoomValueChanged with the pinch's scale factor.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees an event only when the tap detector did not report it as
        // handled; a handled tap makes this view return false.
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return false;
    }

    private void initialize(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the span ratio since the last scale event: fingers moving from 200
                // to 220 px apart give 1.1. Returning true makes the next factor measured from
                // this event.
                return listener != null && listener.onZoomValueChanged(detector.getScaleFactor());
            }
        });
    }
}
