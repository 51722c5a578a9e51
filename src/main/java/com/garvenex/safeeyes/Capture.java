package com.garvenex.safeeyes;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * Takes a front-camera picture with no preview on screen and hands it to PhotoHandler. The camera
 * is opened on the first capture and kept.
 */
public class Capture {
	Context context;
	Camera camera;
	int orientation;

	public Capture(Context context) {
		this.context = context;
	}

	public void captureNow() {
		try {
			if (camera == null) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
				orientation = info.orientation;
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				camera.setPreviewTexture(new SurfaceTexture(0));
			}
			camera.startPreview();
			camera.takePicture(null, null, new PhotoHandler(context, orientation));
		} catch (IOException e) {
			Log.e("capture", "no preview", e);
		}
	}
}
