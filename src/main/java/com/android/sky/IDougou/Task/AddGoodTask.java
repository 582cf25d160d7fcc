/*
 * Sends a like to the server as a background POST of one "info" field built from the constructor
 * parameter; the response is fetched but passed to no one.
 */
package com.android.sky.IDougou.Task;

import android.os.AsyncTask;

import com.android.sky.IDougou.Tool.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 添加赞
 * */
public class AddGoodTask extends AsyncTask<String, Integer, String> {
	String _param;
	String _url;
	AsyncDataLoad.LoadDataCallBack _back;

	public AddGoodTask(AsyncDataLoad.LoadDataCallBack back, String url,
			String param) {
		_back = back;
		_url = url;
		_param = param;
	}

	@Override
	protected String doInBackground(String... params) {
		ArrayList<BasicNameValuePair> arr = new ArrayList<BasicNameValuePair>();
		arr.add(new BasicNameValuePair("info", _param));
		return HttpHelper.doPost(_url, arr);
	}

	/**
	 * Left empty, so the stored callback is never called and callers get no notice when the
	 * request ends.
	 */
	@Override
	protected void onPostExecute(String result) {

	}

}
