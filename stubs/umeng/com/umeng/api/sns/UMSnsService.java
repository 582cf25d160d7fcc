package com.umeng.api.sns;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Umeng social share service, which cannot be had here: it logs what would be
 * shared.
 */
public class UMSnsService {
	public static void share(Activity activity, byte[] picture, String content, Object listener) {
		Log.i("Umeng", "share content=" + content + " picture=" + (picture == null ? 0 : picture.length) + " bytes");
	}
}
