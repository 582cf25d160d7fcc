/*
 * Fetches the home-page article JSON with an HTTP GET on a worker thread, parses it with
 * JsonHelper and delivers the list to the callback on the main thread.
 */
package com.android.sky.IDougou.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Tool.HttpHelper;
import com.android.sky.IDougou.Tool.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页获取文章列表异步
 * */
public class IndexTask extends AsyncTask<String, Integer, String> {
	List<Article> _list;
	String _url;
	AsyncDataLoad.LoadDataCallBack back;

	public IndexTask(Context con, AsyncDataLoad.LoadDataCallBack callback,
			String url) {
		back = callback;
		_url = url;
	}

	@Override
	protected void onPostExecute(String result) {
		back.dataBack("", _list);
	}

	@Override
	protected String doInBackground(String... params) {
		// Starting at "" means a failed GET still reaches the parse step with empty text. A parse
		// exception there gives an empty list, while a null response gives a null list.
		String jsonData = "";
		try {
			jsonData = HttpHelper.doGet(_url);
		} catch (Exception e) {
			_list = null;
		}
		try {
			if (jsonData != null) {
				_list = JsonHelper.getList(jsonData);
			} else {
				_list = null;
			}
		} catch (Exception e) {
			_list = new ArrayList<Article>();
		}

		return "true";
	}

}
