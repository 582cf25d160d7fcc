/*
 * Keeps process-wide state in static fields: the application context and a private "IDougou"
 * preferences file, both set in onCreate, plus the signed-in user's ID and name. loaduser fills
 * the user fields from the first row UserInfo returns, and cleanUser resets them and passes 0 to
 * UserInfo. getUserPhotos downloads that user's article list and saves each article not yet stored
 * in MyArticle. Every static method here uses mContext, so onCreate must run first; LoadActivity
 * calls loaduser and then getUserPhotos from a background task.
 */
package com.android.sky.IDougou;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Entity.Constant;
import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Sqlite.UserInfo;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.HttpHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationContext extends Application{
	public static Context mContext=null;
	public static SharedPreferences sharepre=null;
	/**
	 * 0 means nobody is signed in; getUserPhotos acts only when this is positive.
	 */
	public static int userID=0;
	public static String userName="";
	@Override
	public void onCreate() {
		super.onCreate();
		mContext=getApplicationContext();
		sharepre=mContext.getSharedPreferences("IDougou",Context.MODE_PRIVATE);
	}
	public static void cleanUser(){
		userID=0;
		userName="";
		UserInfo info=new UserInfo(mContext);
		info.updateUserInfo(0);
	}
	public static  void loaduser(){
		UserInfo info=new UserInfo(mContext);
		List<String[]> userls=info.getUserInfo();
		// With no stored rows both fields keep their current values, which are 0 and "" at
		// startup.
		if(userls!=null && userls.size()>0){
			String[] userinfo=userls.get(0);
			// Column 0 is parsed as the numeric ID and column 1 is the name; a non-numeric ID
			// throws NumberFormatException, which this method does not catch.
			if(userinfo !=null && userinfo[0]!=null &&userinfo[1]!=null){
				userID=Integer.parseInt(userinfo[0]);
				userName=userinfo[1];
			}else{
				userID=0;
				// An incomplete row signs the user out but shows the nouser string as the name,
				// not "".
				userName=mContext.getResources().getString(R.string.nouser);
			}
		}
	}
	public static void getUserPhotos(){
		if(userID>0){
			// The user's ID is added as an extra query parameter on the Constant.userList URL,
			// e.g. userID 7 appends "&userid=7".
			String jsonStr=HttpHelper.doGet(Constant.userList+"&userid="+userID);
			try {
				JSONArray array=new JSONArray(jsonStr);
				MyArticle myarticle=new MyArticle(mContext);
				if( array!=null && array.length()>0){
					for(int i=0;i<array.length();i++){
						// A missing key makes getInt or getString throw, which ends the loop;
						// articles saved before that point stay saved.
						JSONObject obj=(JSONObject)array.get(i);
						Article art=new Article();
						art.ArticleID=obj.getInt("ID");
						art.Description=obj.getString("des");
						art.ImageName=obj.getString("name");
						art.UserID=obj.getInt("userID");
						art.GoodCount=obj.getInt("goodCount");
						art.Height=obj.getInt("height");
						art.Width=obj.getInt("width");
						art.IsGif=obj.getInt("isgif");
						art.DateTime=obj.getString("date");
						art.Tag=obj.getInt("tag");
						// An article is saved only when no local record has its ID, so repeated
						// syncs add no duplicates and leave existing records unchanged.
						if(myarticle.getInfoByPhotoID(art.ArticleID)==null){
							myarticle.saveArticle(art.ArticleID, art.UserID, art.Description, art.ImageName, art.Width, art.Height, art.IsGif,art.DateTime,art.Tag);
						}
					}
				}
			} catch (JSONException e) {
				Common.log("err", "e="+e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
