package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback screen, which cannot be had here: it only logs the call.
 */
public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		Log.i("Umeng", "feedback open " + context.getClass().getSimpleName());
	}
}
