/*
 * Opens the front camera as the view is built, and turns both its preview and the face-box overlay
 * by the same angle. Preview and face detection start once the SurfaceView's surface exists. Each
 * callback with faces moves the overlay to the first face's rect. Tapping calibrate stores NewUser
 * = 99 and takes a picture for PhotoHandler, passing the sensor orientation. The camera is
 * released when the view goes.
 */
package com.garvenex.safeeyes;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Calibration screen: the front camera's preview with Rectangle's face box over it, and a button
 * that takes the calibration picture.
 */
public class CameraSetup extends Fragment implements SurfaceHolder.Callback,
		Camera.FaceDetectionListener, View.OnClickListener {
	Camera camera;
	Rectangle rectangle;
	int orientation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.camera_setup,
				container, false);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
		// The sensor orientation is kept for PhotoHandler. For example, 270 gives a display
		// orientation of (360 - 270) % 360 = 90, and 0 stays 0 rather than 360.
		orientation = info.orientation;
		// The front camera's preview is mirrored, so it is turned back the other way.
		int displayOrientation = (360 - orientation) % 360;
		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		camera.setDisplayOrientation(displayOrientation);

		rectangle = new Rectangle(getActivity());
		rectangle.setDisplayOrientation(displayOrientation);
		// At index 1 the overlay draws over the child at index 0 and under any later children.
		rootView.addView(rectangle, 1);
		((SurfaceView) rootView.findViewById(R.id.preview)).getHolder().addCallback(this);
		rootView.findViewById(R.id.calibrate).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Preview needs a surface, so it starts here rather than in onCreateView, where the
			// surface does not exist yet.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("setup", "no preview", e);
		}
		camera.startPreview();
		camera.setFaceDetectionListener(this);
		camera.startFaceDetection();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		// A callback with no faces leaves the box where it was.
		if (faces.length > 0) {
			rectangle.setRect(faces[0].rect);
			rectangle.invalidate();
		}
	}

	/**
	 * NewUser 99 makes PhotoHandler set MaxEyeWidth from this picture.
	 */
	@Override
	public void onClick(View v) {
		Util.setDefaultIntValue(99, "NewUser", getActivity());
		camera.takePicture(null, null, new PhotoHandler(getActivity(), orientation));
	}

	@Override
	public void onDestroyView() {
		camera.release();
		super.onDestroyView();
	}
}
