package com.garvenex.safeeyes;

import android.content.Context;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

/**
 * Int settings in the app's default SharedPreferences (0 when unset), and the camera's face-box
 * mapping.
 */
public class Util {

	public static int getDefaultIntValue(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void setDefaultIntValue(int value, String key, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Maps camera driver coordinates, -1000..1000 on both axes as Camera.Face.rect gives them, to
	 * view coordinates, e.g. (-1000, -1000) to the view's top left when nothing is turned.
	 */
	public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
			int viewWidth, int viewHeight) {
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}
}
