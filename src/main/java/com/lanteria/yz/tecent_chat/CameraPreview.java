/*
 * Shows a live preview on this SurfaceView from a camera supplied by the caller. The constructor
 * registers the view as its own holder callback, and surfaceCreated starts the preview once the
 * surface exists. surfaceChanged stops the preview and restarts it with 90-degree rotation and
 * continuous focus where supported.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	// SurfaceHolder
	private  SurfaceHolder surfaceHolder;

	// Camera object
	private Camera camera;
	
	// Constructor that obtains context and camera
	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		this.surfaceHolder = this.getHolder();
		this.surfaceHolder.addCallback(this);

		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A null camera leaves the surface blank.
			if (this.camera != null) {
				this.camera.setPreviewDisplay(holder);
				this.camera.startPreview();
			}
			
		} catch (IOException e) {
			Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (this.camera == null || this.surfaceHolder.getSurface() == null){
			return;
		}
		try {
			// Stopping can fail when no preview is running yet; the error is ignored so
			// reconfiguration still goes ahead.
			camera.stopPreview();
		} catch (Exception e) {
		}
		
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters=this.camera.getParameters();
			parameters.set("orientation", "portrait");
			// Continuous focus is set only when the device lists it, since setParameters rejects
			// unsupported values.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}

}
