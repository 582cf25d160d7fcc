/*
 * Loads bitmaps by URL with an in-memory cache. A call returns a cached bitmap at once, or returns
 * null and starts an ImageTask. That task downloads the image on a worker thread, stores it in the
 * map and then calls the caller's ImageCallback on the main thread. Callers must handle both the
 * direct return and the later callback.
 */
package com.android.sky.IDougou.Task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.sky.IDougou.Tool.HttpHelper;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片异步加载
 */
public class AsyncImageLoader {
	// Bitmap的快速缓存
	// 下载线程写入、主线程读取
	private ConcurrentHashMap<String, Bitmap> imgCache = new ConcurrentHashMap<String, Bitmap>();

	private Handler handler;

	public AsyncImageLoader() {

	}

	public Bitmap loadDrawable(final String imgUrl, String picWH,
			final ImageCallback imageCallback) {

		// The shorter overload fills the extra arguments with zeros and an empty path; the longer
		// one reads only imgUrl and the callback.
		return loadDrawable(imgUrl, picWH, 0, 0, 0, "", imageCallback);
	}

	/**
	 * bitmap资源加载，先从缓存中加载，缓存中没有则异步从网络加载。
	 * 
	 * @param imgUrl
	 * @param appID
	 * @param imgSn
	 * @param isDownLoad
	 */
	public Bitmap loadDrawable(final String imgUrl, String picWH, int appID,
			int imgSn, int isDownLoad, String path,
			final ImageCallback imageCallback) {
		// 从Map缓存中取得图片
		if (imgCache.containsKey(imgUrl)) {
			Bitmap drawable = imgCache.get(imgUrl);
			// 从缓存中取到图片
			if (drawable != null) {

				return drawable;
			}
		}

		// Each miss starts its own download, so two calls for the same uncached URL fetch it
		// twice.
		ImageTask myTask = new ImageTask(imgUrl, imageCallback);
		myTask.execute("");

		return null;
	}

	/***
	 * 从网络路径加载图片
	 * */
	public static Bitmap loadImageFromUrl(String url) {
		// Any exception from the stream or decode is printed and yields null, as does a stream
		// BitmapFactory cannot decode.
		Bitmap d = null;
		try {
			InputStream inStream = HttpHelper.getStream(url);
			d = BitmapFactory.decodeStream(inStream);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap drawable, String path);
	}

	/**
	 * 异步图片加载,不带进度
	 */
	private class ImageTask extends AsyncTask<String, Integer, String> {
		String imageUrl = null;
		Bitmap drawable = null;
		ImageCallback imageCallback;

		public ImageTask(String url, ImageCallback callback) {
			imageUrl = url;
			imageCallback = callback;
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				drawable = loadImageFromUrl(imageUrl);// 从网络下载图片

			} catch (Exception e) {
				drawable = null;
			}

			// Failed downloads are not cached, so a later call for the same URL tries again;
			// ConcurrentHashMap would also reject a null value.
			if (drawable != null) {
				// 将新下载的图片放入缓存中
				imgCache.put(imageUrl, drawable);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			imageCallback.imageLoaded(drawable, imageUrl);
		}

	}

	@SuppressWarnings("unused")
	public class MessageData {
		String imgURL = ""; // 图片地址
		Bitmap drawable = null;

		public MessageData(String url, Bitmap draw) {
			this.drawable = draw;
			this.imgURL = url;
		}
	}
}
