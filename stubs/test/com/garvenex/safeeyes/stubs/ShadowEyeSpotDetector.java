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
	private final PointF left = new PointF();
	private final PointF right = new PointF();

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
		left.set(0, 0);
		right.set(0, 0);
		int leftCount = 0;
		for (PointF p : dark) {
			boolean nearA = distance(p, a) <= distance(p, b);
			(nearA ? left : right).offset(p.x, p.y);
			leftCount += nearA ? 1 : 0;
		}
		int rightCount = dark.size() - leftCount;
		if (rightCount == 0) {
			return 0;
		}
		left.set(left.x / leftCount, left.y / leftCount);
		right.set(right.x / rightCount, right.y / rightCount);
		int between = bitmap.getPixel((int) (left.x + right.x) / 2, (int) (left.y + right.y) / 2);
		return isDark(between) ? 0 : 1;
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		ReflectionHelpers.setField(face, "mEyesDist", distance(left, right));
		ReflectionHelpers.setField(face, "mMidPointX", (left.x + right.x) / 2);
		ReflectionHelpers.setField(face, "mMidPointY", (left.y + right.y) / 2);
	}

	private static boolean isDark(int color) {
		return Color.red(color) + Color.green(color) + Color.blue(color) < 384;
	}

	private static float distance(PointF p, PointF q) {
		return PointF.length(p.x - q.x, p.y - q.y);
	}
}
