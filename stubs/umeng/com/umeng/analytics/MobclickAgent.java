package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which cannot be had here: it only logs each call.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
		Log.i("Umeng", "analytics onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("Umeng", "analytics onPause " + context.getClass().getSimpleName());
	}

	public static void onError(Context context) {
		Log.i("Umeng", "analytics onError " + context.getClass().getSimpleName());
	}
}
