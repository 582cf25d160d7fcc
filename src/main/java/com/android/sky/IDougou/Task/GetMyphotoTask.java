/*
 * Reads the current user's articles from the local MyArticle store on a worker thread and passes
 * them to the callback as the list, with an empty result string.
 */
package com.android.sky.IDougou.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.sky.IDougou.ApplicationContext;
import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Sqlite.MyArticle;

import java.util.List;

public class GetMyphotoTask extends AsyncTask<String, Integer, String> {
	List<Article> _list;
	Context context;
	AsyncDataLoad.LoadDataCallBack back;

	public GetMyphotoTask(Context con, AsyncDataLoad.LoadDataCallBack callback) {
		context = con;
		back = callback;
	}

	@Override
	protected void onPostExecute(String result) {
		back.dataBack("", _list);
	}

	@Override
	protected String doInBackground(String... params) {
		MyArticle ma = new MyArticle(context);
		// The ID used is whatever ApplicationContext.userID holds when the task runs, as LoginTask
		// or RegistTask set it.
		_list = ma.getList(ApplicationContext.userID);
		return "true";
	}
}
