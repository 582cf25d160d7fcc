package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update check, which cannot be had here: it only logs each call.
 */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.i("Umeng", "update onlyWifi=" + onlyWifi);
	}

	public static void update(Context context) {
		Log.i("Umeng", "update check " + context.getClass().getSimpleName());
	}
}
