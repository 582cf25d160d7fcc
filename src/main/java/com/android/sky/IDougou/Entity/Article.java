/*
 * Holds one article's fields; its URL getters differ only in the last flag they pass to
 * Common.getImageUrl.
 */
package com.android.sky.IDougou.Entity;

import com.android.sky.IDougou.Tool.Common;

public class Article {

	public int ID;
	public int ArticleID;
	public int Tag;
	public int UserID;
	public String Description;
	public int Width;
	public int Height;
	public String ImageName;
	public int IsGif;
	public String DateTime;
	public int CommentCount;
	public int GoodCount;
	
	/**
	 * 获取大图
	 * @return
	 */
	public String getBigImageUrl() {
		// The last argument is true when IsGif is not 1 and false when it is 1, so for a gif this
		// call matches getSmallImageUrl.
		return Common.getImageUrl(ArticleID, ImageName, IsGif,IsGif != 1);
	}

	/**
	 * 获取gif大图
	 * @return
	 */
	public String getGifBigImageUrl() {
		return Common.getImageUrl(ArticleID, ImageName, IsGif,true);
	}

	/**
	 * 获取小图
	 * @return
	 */
	public String getSmallImageUrl() {
		return Common.getImageUrl(ArticleID, ImageName, IsGif,false);
	}
}
