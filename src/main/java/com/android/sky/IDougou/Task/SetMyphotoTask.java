/*
 * Saves a picked bitmap locally as a PNG, records it as an article, uploads it, and reports the
 * outcome. doInBackground writes the file into the DrawableImageLoader directory, saves a
 * MyArticle row with ID 0, then posts the description, name, user ID and file to Constant.upload.
 * On success it updates that row with the ID and name from the server. onPostExecute hands the
 * "true" or "false" string to the LoadDataCallBack on the UI thread.
 */
package com.android.sky.IDougou.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.sky.IDougou.ApplicationContext;
import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Entity.FormFile;
import com.android.sky.IDougou.Entity.UploadResult;
import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.Upload;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMyphotoTask extends AsyncTask<String, Integer, String>{

	AsyncDataLoad.LoadDataCallBack back;
	List<Article> _list;
	Context context;
	/**
	 * The description is replaced by its URL-encoded form during upload; the file name is both the
	 * local file name and the key for the later update.
	 */
	String _des = "", _fileName = "";
	Bitmap _bitmap;
	
	public SetMyphotoTask(Context con,AsyncDataLoad.LoadDataCallBack callback,String des,String fileName,Bitmap bitmap){
		this.context = con;
		this.back = callback;
		this._des = des;
		this._fileName = fileName;
		this._bitmap = bitmap;
	}
	
	protected void onPostExecute(String s){	
		back.dataBack(s, _list);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Any arguments passed to execute are ignored; everything comes from the constructor.
		String filePath = DrawableImageLoader.getDire()+"/"+_fileName;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			_bitmap.compress(Bitmap.CompressFormat.PNG,0, out);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			return "false";
		}finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//保存01**************************
		MyArticle art = new MyArticle(context);
		// The row is stored before the upload, so an upload failure leaves it with article ID 0.
		art.saveArticle(0, ApplicationContext.userID, _des, _fileName, _bitmap.getWidth(), _bitmap.getHeight(),0);
		
		//开始上传02*************************
		Upload upload = new Upload();
        Map<String, String> params1 = new HashMap<String, String>();
        try {
        	_des = URLEncoder.encode(_des, "utf-8");
        	params1.put("content", _des);
            params1.put("name", _fileName);
            params1.put("userid", ApplicationContext.userID+"");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        	 Common.log("err",e.getMessage());
        }
        
        FormFile[]files=new FormFile[1];
        files[0]=new FormFile(_fileName, "Filedata", filePath);
        UploadResult re = upload.post(Constant.upload, params1, files);
        if (re == null) {
        	return "false";
        }
        // Matches the row by file name and replaces its ID 0 with the server's values.
        art.editArticleID(re.getId(), re.getName(), _fileName);
		return "true";
	}
}
