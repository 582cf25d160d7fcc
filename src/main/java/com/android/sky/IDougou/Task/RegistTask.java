/*
 * Registers a user. It checks name, password and mail locally, then sends an encrypted POST of all
 * three. On an "OK" reply with a positive userID, it sets ApplicationContext and saves the user in
 * the local UserInfo table. The callback receives the local error code, the server's msg or
 * "error".
 */
package com.android.sky.IDougou.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.sky.IDougou.ApplicationContext;
import com.android.sky.IDougou.Sqlite.UserInfo;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistTask extends AsyncTask<String, Integer, String> {
	String _url;
	String _name;
	String _pass;
	String _mail;
	Context _context;
	AsyncDataLoad.LoadDataCallBack _back;

	public RegistTask(Context context, AsyncDataLoad.LoadDataCallBack back,
			String url, String name, String pass, String mail) {
		_context = context;
		_back = back;
		_url = url;
		_name = name;
		_pass = pass;
		_mail = mail;
	}

	/**
	 * 验证注册信息，先进行本地验证。
	 * 
	 * @return 验证结果，如果有错误情况，则返回相应错误代码。
	 */
	private String checkVal() {
		String result = "";
		if (_name.equals(""))
			result = "namenull";
		else if (_pass.equals(""))
			result = "passnull";
		else if (_mail.equals(""))
			result = "mailnull";
		else if (_mail.indexOf('@') < 0 || _mail.indexOf('.', _mail.indexOf('@')) < 0)
			result = "mailerror";
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		String msg = checkVal();
		if (msg.equals("") ==true) {
			int ID = 0;
			msg = "error";
			ArrayList<BasicNameValuePair> arr = new ArrayList<BasicNameValuePair>();
			// Fields are joined as name|password|mail before encryption, with only the name
			// URL-encoded.
			String par = Common.encryption(URLEncoder.encode(_name) + "|"
					+ _pass + "|" + _mail, "YOUR_KEY");
			BasicNameValuePair bp = new BasicNameValuePair("info", par);
			arr.add(bp);
			String s = HttpHelper.doPost(_url, arr);
			try {
				JSONObject obj = new JSONObject(s);
				msg = obj.getString("msg");
				ID = obj.getInt("userID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (msg.equals("OK") && ID > 0) {
				ApplicationContext.userID = ID;
				ApplicationContext.userName = _name;
				UserInfo info = new UserInfo(_context);
				// Unlike login, the user is always saved as new here, with no lookup by ID first.
				if (info.updateUserInfo(0)) {
					info.saveUserInfo(ID, _name, _pass);
					// A new row's tag default is the text '1', which "tag=1" does not find.
					info.updateUserInfo(ID, 1);
				}
			}
		}

		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		_back.dataBack(result, null);
	}

}
