/*
 * Downloads a GIF to savePath as name.gif unless that file already exists. It then calls
 * imageLoaded with a null bitmap and "true" or "false" as its path argument.
 */
package com.android.sky.IDougou.Task;

import android.os.AsyncTask;

import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.FileHelper;

import java.io.IOException;

/**
 * 下载图片的异步线程
 * */
public class GifTask extends AsyncTask<String, Integer, String> {
	DrawableImageLoader.ImageCallback _back;
	String _url;
	String _savePath;
	String _name;

	public GifTask(DrawableImageLoader.ImageCallback back, String url,
			String savePath, String name) {
		_back = back;
		_url = url;
		_savePath = savePath;
		_name = name;
	}

	@Override
	protected void onPostExecute(String result) {
		_back.imageLoaded(null, result);
	}

	@Override
	protected String doInBackground(String... params) {
		int i = 0;
		try {
			FileHelper fh = new FileHelper();
			// An existing file counts as success, with no network request.
			boolean b = fh.isFileExist(_name + ".gif", _savePath);
			if (b == true) {
				return "true";
			}
			fh.creatSDDir(_savePath);
			// downFile also receives the callback; an IOException or a false return both end in
			// "false".
			b = fh.downFile(_url, _savePath, _name, ".gif", _back);
			if (b == true) {
				return "true";
			}
		} catch (IOException e) {
			e.printStackTrace();
			Common.log("err", "backex==" + e.getMessage() + "-" + i);
		}
		return "false";
	}
}
