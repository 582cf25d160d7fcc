/*
 * Turns a JSON array string into a list of Article objects, copying nine fields from each element.
 */
package com.android.sky.IDougou.Tool;

import com.android.sky.IDougou.Entity.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	
	public static List<Article> getList(String data){
		List<Article> list = new ArrayList<Article>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			// An empty array yields an empty list.
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Article art = new Article();
					// A missing or mistyped key throws JSONException, which ends the loop; the
					// articles parsed before it are still returned.
					art.ArticleID = jsonObject.getInt("ID");
					art.Description = jsonObject.getString("des");
					art.ImageName = jsonObject.getString("name");
					art.DateTime = jsonObject.getString("date");
					art.IsGif = jsonObject.getInt("isgif");
					art.Width = jsonObject.getInt("width");
					art.Height = jsonObject.getInt("height");
					art.GoodCount = jsonObject.getInt("goodCount");
					art.CommentCount = jsonObject.getInt("commentCount");
					
					list.add(art);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Common.log("err", "jsonex="+e.getMessage());
		}
		// Never returns null; a parse failure gives an empty or partial list.
		return list;
	}
}
