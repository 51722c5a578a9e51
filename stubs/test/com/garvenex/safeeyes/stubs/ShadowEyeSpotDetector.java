// Stand-in for FaceDetector's native face detection, which Robolectric does not run: the two dark
// spots on a light picture are the eyes of one face.
package com.garvenex.safeeyes.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(FaceDetector.class)
public class ShadowEyeSpotDetector {
	private final PointF first = new PointF();
	private final PointF second = new PointF();

	/**
	 * The first dark pixel lies in one spot and the dark pixel farthest from it in the other; each
	 * dark pixel joins the nearer of the two. Both spots, with light between their centres, make a
	 * face.
	 */
	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		List<PointF> dark = new ArrayList<>();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (isDark(bitmap.getPixel(x, y))) {
					dark.add(new PointF(x, y));
				}
			}
		}
		if (dark.isEmpty()) {
			return 0;
		}
		PointF a = dark.get(0);
		PointF b = a;
		for (PointF p : dark) {
			if (distance(p, a) > distance(b, a)) {
				b = p;
			}
		}
		first.set(0, 0);
		second.set(0, 0);
		int firstCount = 0;
		for (PointF p : dark) {
			boolean nearA = distance(p, a) <= distance(p, b);
			(nearA ? first : second).offset(p.x, p.y);
			firstCount += nearA ? 1 : 0;
		}
		int secondCount = dark.size() - firstCount;
		if (secondCount == 0) {
			return 0;
		}
		first.set(first.x / firstCount, first.y / firstCount);
		second.set(second.x / secondCount, second.y / secondCount);
		int between = bitmap.getPixel((int) (first.x + second.x) / 2, (int) (first.y + second.y) / 2);
		return isDark(between) ? 0 : 1;
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		ReflectionHelpers.setField(face, "mEyesDist", distance(first, second));
		ReflectionHelpers.setField(face, "mMidPointX", (first.x + second.x) / 2);
		ReflectionHelpers.setField(face, "mMidPointY", (first.y + second.y) / 2);
	}

	private static boolean isDark(int color) {
		return Color.red(color) + Color.green(color) + Color.blue(color) < 384;
	}

	private static float distance(PointF p, PointF q) {
		return PointF.length(p.x - q.x, p.y - q.y);
	}
}
