// Stand-in for Fabric's SDK, which no registry here serves: with() starts each kit it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Runnable... kits) {
		for (Runnable kit : kits) {
			kit.run();
		}
	}
}
