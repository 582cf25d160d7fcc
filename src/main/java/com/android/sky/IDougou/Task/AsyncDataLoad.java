/*
 * Starts loading of the home-page article list: it keeps a Context and runs an IndexTask that
 * reports back through LoadDataCallBack.
 */
package com.android.sky.IDougou.Task;

import android.content.Context;

import java.util.List;

/**
 * 异步加载数据的类
 * */
public class AsyncDataLoad {
	Context context;

	public AsyncDataLoad(Context con) {
		context = con;
	}

	/**
	 * 异步加载首页数据
	 * */
	public void LoadIndexData(LoadDataCallBack callback, String url) {
		IndexTask task = new IndexTask(context, callback,
				url);
		// IndexTask ignores the execute argument; the URL comes from its constructor.
		task.execute("");
	}

	public interface LoadDataCallBack {
		/**
		 * 适当回调
		 * */
		public void dataBack(String result, List<?> datalist);
	}
}
