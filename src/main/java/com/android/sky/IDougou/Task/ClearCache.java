/*
 * Deletes the files directly inside the directory from DrawableImageLoader.getDire() on a worker
 * thread, then calls the callback with an empty result and a null list.
 */
package com.android.sky.IDougou.Task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * 清理缓存
 * */
public class ClearCache extends AsyncTask<String, Integer, String> {
	Context _con;
	AsyncDataLoad.LoadDataCallBack back;

	public ClearCache(Context con, AsyncDataLoad.LoadDataCallBack callback) {
		_con = con;
		back = callback;
	}

	@Override
	protected void onPostExecute(String result) {
		back.dataBack("", null);
	}

	@Override
	protected String doInBackground(String... params) {
		String p = DrawableImageLoader.getDire();
		File delFile = new File(p);
		// A missing or empty directory and failed deletes still end in "true", and File.delete
		// leaves non-empty subdirectories in place.
		if (delFile.exists()) {
			File[] fils = delFile.listFiles();
			if (fils != null && fils.length > 0) {
				for (int i = 0; i < fils.length; i++) {
					fils[i].delete();
				}
				return "true";
			}
		}

		return "true";
	}

}
