/*
 * Loads pictures through three tiers: a soft-reference memory cache under the caller's key, a file
 * on external storage named key plus Constant.SUFFIX, and last a background download to that file.
 * loadDrawable returns at once when either local tier hits. Otherwise it returns null and later
 * reports progress and the decoded picture through the caller's ImageCallback on the UI thread.
 * One shared instance owns the cache.
 */
package com.android.sky.IDougou.Task;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.FileHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片加载：先内存缓存，再SD卡文件，最后异步下载到SD卡。
 */
public class DrawableImageLoader {
	private static DrawableImageLoader instance;
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; fromCache then sees a
	 * cleared reference and treats it as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public static synchronized DrawableImageLoader getInstance() {
		if (instance == null) {
			instance = new DrawableImageLoader();
		}
		return instance;
	}

	/**
	 * 图片目录，拍照也存在这里
	 */
	public static String getDire() {
		return Environment.getExternalStorageDirectory().toString() + "/" + Constant.DIRE;
	}

	public static String getGifDire() {
		return getDire() + "/gif";
	}

	private Drawable fromCache(String key) {
		SoftReference<Drawable> ref = imageCache.get(key);
		return ref == null ? null : ref.get();
	}

	/**
	 * 返回已缓存的图片，否则下载后回调imageLoaded并返回null。
	 */
	public Drawable loadDrawable(final String imageUrl, final String key, final ImageCallback callback) {
		Drawable drawable = fromCache(key);
		if (drawable != null) {
			return drawable;
		}
		// After the download below, the picture is decoded from this same path.
		final String path = getDire() + "/" + key + Constant.SUFFIX;
		if (new File(path).exists()) {
			drawable = Common.bitmapToDrawable(BitmapFactory.decodeFile(path));
			// If decoding gives no drawable, the code falls through and downloads again.
			if (drawable != null) {
				imageCache.put(key, new SoftReference<Drawable>(drawable));
				return drawable;
			}
		}
		new AsyncTask<String, Integer, Drawable>() {
			@Override
			protected Drawable doInBackground(String... params) {
				try {
					// The inner imageLoaded is empty; only progress is forwarded, through
					// publishProgress, so the caller's onUpdate runs on the UI thread.
					FileHelper.downFile(imageUrl, getDire(), key, new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String url) {
						}

						public void onUpdate(int percent, String url) {
							publishProgress(percent);
						}
					});
				} catch (IOException e) {
					// A failed download is only logged; the decode below still runs on whatever is
					// at the path.
					Common.log("err", "down=" + e.getMessage());
				}
				return Common.bitmapToDrawable(BitmapFactory.decodeFile(path));
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				callback.onUpdate(values[0], imageUrl);
			}

			@Override
			protected void onPostExecute(Drawable result) {
				if (result != null) {
					imageCache.put(key, new SoftReference<Drawable>(result));
				}
				// imageLoaded is called even when result is null, so callers must handle a failed
				// load.
				callback.imageLoaded(result, imageUrl);
			}
		}.execute("");
		// Null here means the picture arrives later through the callback.
		return null;
	}

	/**
	 * 读取本地拍摄的图片 getDire()/name.jpg
	 */
	public Drawable loadLocalDrawable(String name, String key, ImageCallback callback) {
		Drawable drawable = fromCache(key);
		if (drawable == null) {
			// Reads name.jpg rather than key plus suffix, with the helper's arguments 0 and 2; the
			// callback is never used and nothing is downloaded.
			drawable = Common.bitmapToDrawable(FileHelper.decodeSampledBitmapFromDescriptor(getDire() + "/" + name + ".jpg", 0, 2));
			if (drawable != null) {
				imageCache.put(key, new SoftReference<Drawable>(drawable));
			}
		}
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);

		public void onUpdate(int percent, String imageUrl);
	}
}
