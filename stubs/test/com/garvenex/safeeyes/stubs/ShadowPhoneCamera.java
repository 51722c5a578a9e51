// Stand-in for the phone's cameras (a device) under Robolectric: back camera 0 and front camera 1,
// turned 270 as a phone's front camera in portrait. takePicture hands the jpeg callback the picture
// in front of the camera: the JPEG file that the system property safeeyes.scene names.
package com.garvenex.safeeyes.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		info.facing = cameraId;
		info.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		try {
			jpeg.onPictureTaken(Files.readAllBytes(Paths.get(System.getProperty("safeeyes.scene"))),
					camera);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
