/*
 * Drives calibration and eye measurement with scene JPEGs in three ways: a tap on calibrate in
 * CameraActivity, direct PhotoHandler calls with chosen rotations, and the face-box matrix and
 * Rectangle drawing. Widths are checked within 2 px, since they are measured between the centres
 * of the dark spots.
 */
package com.garvenex.safeeyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The scenes are 400 x 300 pictures with two eyes on the line y = 100, centred on x = 200.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
	Context context = RuntimeEnvironment.getApplication();

	private int setting(String key) {
		return Util.getDefaultIntValue(key, context);
	}

	/**
	 * Passes the file bytes straight to onPictureTaken with no camera, so the rotation is the only
	 * orientation PhotoHandler gets; the handler comes back so its fields can be checked.
	 */
	private PhotoHandler take(String scene, int rotation) throws Exception {
		PhotoHandler handler = new PhotoHandler(context, rotation);
		handler.onPictureTaken(Files.readAllBytes(Paths.get("src/test/scenes/" + scene + ".jpg")), null);
		return handler;
	}

	@Test
	public void calibrationPictureSetsTheLimitAndFacesMoveTheBox() {
		System.setProperty("safeeyes.scene", "src/test/scenes/face100.jpg");
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		activity.findViewById(R.id.calibrate).performClick();
		assertEquals(100, setting("EyeWidth"), 2);
		// The limit is expected at 1.2 times the measured width (100 gives 120), and NewUser must
		// be back at 0.
		assertEquals((int) (1.2f * setting("EyeWidth")), setting("MaxEyeWidth"));
		assertEquals(0, setting("NewUser"));

		CameraSetup setup = (CameraSetup) activity.getFragmentManager().findFragmentById(R.id.container);
		Camera.Face face = new Camera.Face();
		face.rect = new Rect(-200, -300, 100, 200);
		setup.onFaceDetection(new Camera.Face[] {face}, setup.camera);
		assertSame(face.rect, setup.rectangle.myRect);
	}

	@Test
	public void onlyAPendingCalibrationSetsTheLimit() throws Exception {
		Util.setDefaultIntValue(99, "NewUser", context);
		// With NewUser at 99, face100 sets the limit. Afterwards face150 changes only EyeWidth, so
		// one picture uses up the pending calibration. A blank picture and an empty array must
		// keep the last width.
		take("face100", 0);
		int limit = setting("MaxEyeWidth");
		take("face150", 0);
		assertEquals(150, setting("EyeWidth"), 2);
		assertEquals(limit, setting("MaxEyeWidth"));
		take("blank", 0);
		assertEquals(150, setting("EyeWidth"), 2);
		new PhotoHandler(context, 0).onPictureTaken(new byte[0], null);
		assertEquals(150, setting("EyeWidth"), 2);
	}

	@Test
	public void picturesAreTurnedByTheRotation() throws Exception {
		// rotation, then the turned picture's width and height and the eyes' midpoint
		int[][] turns = {{0, 400, 300, 200, 100}, {90, 300, 400, 100, 200},
				{180, 400, 300, 200, 200}, {270, 300, 400, 200, 200}};
		// At 90 and 270, width and height swap. At 90, for example, the midpoint (200, 100) of the
		// 400 x 300 scene is expected at (100, 200) in a 300 x 400 picture.
		for (int[] turn : turns) {
			PhotoHandler handler = take("face100", turn[0]);
			PointF mid = new PointF();
			handler.myFace[0].getMidPoint(mid);
			assertEquals(turn[1], handler.bitmapOrg.getWidth());
			assertEquals(turn[2], handler.bitmapOrg.getHeight());
			assertEquals(turn[3], mid.x, 2);
			assertEquals(turn[4], mid.y, 2);
		}
	}

	@Test
	public void faceBoxMapsDriverCoordinatesIntoTheView() {
		Matrix matrix = new Matrix();
		// (-1000, -1000) rotates by 90 to (1000, -1000), scales by 200/2000 and 400/2000 to (100,
		// -200), and shifts by (100, 200) to (200, 0). (1000, -1000) ends at (200, 400) the same
		// way.
		Util.prepareMatrix(matrix, false, 90, 200, 400);
		float[] corners = {-1000, -1000, 1000, -1000};
		matrix.mapPoints(corners);
		assertEquals(200, corners[0], 0.1);
		assertEquals(0, corners[1], 0.1);
		assertEquals(200, corners[2], 0.1);
		assertEquals(400, corners[3], 0.1);

		// Turned by 90, the default box stays on a quarter of the view from each side.
		Rectangle rectangle = new Rectangle(Robolectric.buildActivity(CameraActivity.class).get());
		rectangle.layout(0, 0, 200, 200);
		rectangle.setOrientation(90);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		rectangle.draw(new Canvas(bitmap));
		// OR-ing in full alpha compares only the colour, whatever alpha the stroke has.
		assertEquals(Color.GREEN, bitmap.getPixel(50, 100) | Color.BLACK);
	}
}
