// Stand-in for the Umeng analytics and online-config service, which can't be had here. It logs
// each call under the tag "Umeng". The online params are those kept in the app's preferences file
// "umeng_online_config"; a request for them is answered on the main looper.
package com.umeng.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class a_2 {
	private static com.umeng.a.b.a listener = null;

	/** Asks for the online config. */
	public static void c(Context context) {
		Log.i("Umeng", "update online config");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.a();
			}
		});
	}

	/** Sets the listener that hears of the online config. */
	public static void a(com.umeng.a.b.a configListener) {
		Log.i("Umeng", "set online config listener");
		listener = configListener;
	}

	/** Returns the online param, or "" when it is missing. */
	public static String a(Context context, String key) {
		Log.i("Umeng", "param " + key);
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/** The activity pauses. */
	public static void a(Context context) {
		Log.i("Umeng", "onPause");
	}

	/** The activity resumes. */
	public static void b(Context context) {
		Log.i("Umeng", "onResume");
	}
}
