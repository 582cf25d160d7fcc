/*
 * Fetches a JSON array of comments in the background and hands the parsed list to a callback on
 * the UI thread. doInBackground fills the _list field, and onPostExecute passes that field on; the
 * string it receives is not read.
 */
package com.android.sky.IDougou.Task;

import android.os.AsyncTask;

import com.android.sky.IDougou.Entity.Comment;
import com.android.sky.IDougou.Tool.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论列表，失败时返回null
 * */
public class CommentTask extends AsyncTask<String, Integer, String> {
	List<Comment> _list;
	String _url;
	AsyncDataLoad.LoadDataCallBack back;

	public CommentTask(AsyncDataLoad.LoadDataCallBack callback, String url) {
		back = callback;
		_url = url;
	}

	@Override
	protected void onPostExecute(String result) {
		// _list is null when the request failed, because the list was never built, or when the
		// JSON did not parse; an empty array gives an empty list.
		back.dataBack("", _list);
	}

	@Override
	protected String doInBackground(String... params) {
		String jsonData = HttpHelper.doGet(_url);
		if (jsonData == null) {
			return "false";
		}
		try {
			JSONArray array = new JSONArray(jsonData);
			_list = new ArrayList<Comment>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Comment com = new Comment();
				com.ID = obj.getInt("ID");
				com.Name = obj.getString("name");
				com.Content = obj.getString("content");
				com.Time = obj.getString("time");
				_list.add(com);
			}
		} catch (JSONException e) {
			// A parse error partway through drops every comment already read.
			_list = null;
		}
		return "true";
	}
}
