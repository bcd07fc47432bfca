// Stand-in for the native game engine's bridge, which can't be had here. It logs each call under
// the tag "m" and holds no game logic.
package com.google;

import android.graphics.Bitmap;
import android.util.Log;

public class m {

	/** Takes the SDK level, the screen size and the frame buffer that the engine draws into. */
	public static void g(int sdk, int width, int height, Bitmap buffer, m callbacks) {
		Log.i("m", "g " + sdk + " " + width + " " + height);
	}

	/** Takes an event: 1 down, 2 up, 3 move, 4 key, 5 pause, 6 resume, 7 destroy. */
	public static void s(int event, int x, int y) {
		Log.i("m", "s " + event + " " + x + " " + y);
	}

	/** Asked for more audio. */
	public static void c() {
		Log.i("m", "c");
	}
}
