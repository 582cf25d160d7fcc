/*
 * Stores article records in the local photos table through SqlLiteHelper and reads them back as
 * Article objects. Each method opens its own database and, on success, closes it before returning,
 * so calls share no open connection. Writes run in a transaction and return true once the
 * statement runs; if the statement throws, the exception propagates after the transaction ends.
 * Reads swallow exceptions and fall back to an empty or partial list, a default Article or null,
 * depending on the method.
 */
package com.android.sky.IDougou.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.sky.IDougou.Entity.Article;
import com.android.sky.IDougou.Tool.Common;
import com.android.sky.IDougou.Tool.SqlLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class MyArticle {

	SqlLiteHelper sqllite = null;

	public MyArticle(Context con) {
		sqllite = new SqlLiteHelper(con);
	}

	/**
	 * Leaves time and tag out of the insert; use the overload below to set them.
	 */
	public Boolean saveArticle(int articleID,int userID, String des,
			String name, int width, int height, int isGif) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"insert into photos(photoid,userID,description,name,width,height,isgif) values(?,?,?,?,?,?,?)",
					new Object[] {articleID, userID, des, name, width, height, isGif });
			// Without this mark, the endTransaction call in finally rolls the insert back.
			db.setTransactionSuccessful();
			bo = true;
		} finally {
			db.endTransaction();
			if (db.isOpen()) {
				db.close();
			}
		}
		return bo;
	}

	/**
	 * Same as the overload above, but it also stores time and tag, which getList uses for ordering
	 * and for Article.Tag.
	 */
	public Boolean saveArticle(int articleID,int userID, String des,
			String name, int width, int height, int isGif,String time,int tag) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"insert into photos(photoid,userID,description,name,width,height,isgif,time,tag) values(?,?,?,?,?,?,?,?,?)",
					new Object[] {articleID, userID, des, name, width, height, isGif ,time,tag});
			db.setTransactionSuccessful();
			bo = true;
		} finally {
			db.endTransaction();
			if (db.isOpen()) {
				db.close();
			}
		}
		return bo;
	}

	/**
	 * Matches rows by their current name, then sets photoid to articleID and name to photoname;
	 * every row with that name changes, and nothing changes if none matches.
	 */
	public Boolean editArticleID(int articleID,String photoname,String name) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("update photos set photoid=?,name=? where name=?",
				new Object[] {articleID,photoname,name});
			db.setTransactionSuccessful();
			bo = true;
		} finally {
			db.endTransaction();
			if (db.isOpen()) {
				db.close();
			}
		}
		return bo;
	}

	public List<Article> getList(int userID) {
		List<Article> list = new ArrayList<Article>();
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			// Rows come newest first by the time column; on an exception the list keeps the rows
			// read before it, or stays empty.
			Cursor cursor = db.rawQuery(
					"select id,photoid,userid,description,name,width,height,isgif,time,tag from photos where userid=? order by time desc",
					new String[] {userID+"" });
			while (cursor.moveToNext()) {
				System.out.println("while...");
				Article obj = new Article();
				obj.ID = cursor.getInt(cursor.getColumnIndex("id"));
				obj.ArticleID = cursor.getInt(cursor.getColumnIndex("photoid"));
				obj.UserID = cursor.getInt(cursor.getColumnIndex("userid"));
				obj.Description = cursor.getString(cursor.getColumnIndex("description"));
				obj.Width = cursor.getInt(cursor.getColumnIndex("width"));
				obj.Height = cursor.getInt(cursor.getColumnIndex("height"));
				obj.ImageName = cursor.getString(cursor.getColumnIndex("name"));
				obj.IsGif = cursor.getInt(cursor.getColumnIndex("isgif"));
				obj.DateTime = cursor.getString(cursor.getColumnIndex("time"));
				// Only getList reads tag; the single-row lookups below skip it.
				obj.Tag = cursor.getInt(cursor.getColumnIndex("tag"));
				list.add(obj);
			}
			cursor.close();
			db.close();
			return list;
		} catch (Exception e) {
			Common.log("err", "while=" + e.getMessage());
		}
		return list;
	}

	/**
	 * Always returns a non-null Article: if no row has this ID its fields stay at their defaults
	 * (0 or null), and if several rows match, the last one read wins. Tag is not selected, so it
	 * stays 0.
	 */
	public Article getInfo(int ID) {
		Article obj = new Article();
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select id,photoid,userid,description,name,width,height,isgif,time from photos where id=?",
					new String[] {ID+"" });
			while (cursor.moveToNext()) {
				obj.ID = cursor.getInt(cursor.getColumnIndex("id"));
				obj.ArticleID = cursor.getInt(cursor.getColumnIndex("photoid"));
				obj.UserID = cursor.getInt(cursor.getColumnIndex("userid"));
				obj.Description = cursor.getString(cursor.getColumnIndex("description"));
				obj.Width = cursor.getInt(cursor.getColumnIndex("width"));
				obj.Height = cursor.getInt(cursor.getColumnIndex("height"));
				obj.ImageName = cursor.getString(cursor.getColumnIndex("name"));
				obj.IsGif = cursor.getInt(cursor.getColumnIndex("isgif"));
				obj.DateTime = cursor.getString(cursor.getColumnIndex("time"));
			}
			cursor.close();
			db.close();
			return obj;
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Unlike getInfo, returns null when no row has this photoid or when the query fails before a
	 * row is read; Tag is likewise left at 0.
	 */
	public Article getInfoByPhotoID(int photoID) {
		Article obj = null;
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select id,photoid,userid,description,name,width,height,isgif,time from photos where photoid=?",
					new String[] {photoID+"" });
			while (cursor.moveToNext()) {
				obj=new Article();
				obj.ID = cursor.getInt(cursor.getColumnIndex("id"));
				obj.ArticleID = cursor.getInt(cursor.getColumnIndex("photoid"));
				obj.UserID = cursor.getInt(cursor.getColumnIndex("userid"));
				obj.Description = cursor.getString(cursor.getColumnIndex("description"));
				obj.Width = cursor.getInt(cursor.getColumnIndex("width"));
				obj.Height = cursor.getInt(cursor.getColumnIndex("height"));
				obj.ImageName = cursor.getString(cursor.getColumnIndex("name"));
				obj.IsGif = cursor.getInt(cursor.getColumnIndex("isgif"));
				obj.DateTime = cursor.getString(cursor.getColumnIndex("time"));
			}
			cursor.close();
			db.close();
			return obj;
		} catch (Exception e) {
		}
		return obj;
	}
}
