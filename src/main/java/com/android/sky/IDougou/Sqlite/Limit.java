/*
 * Records user and article pairs in the dougoulimit table through SqlLiteHelper and looks them up,
 * opening and closing a database on each call; saveArticle inserts a pair and check reports
 * whether one exists.
 */
package com.android.sky.IDougou.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.sky.IDougou.Tool.SqlLiteHelper;

public class Limit {
	
	SqlLiteHelper sqllite = null;

	public Limit(Context con) {
		sqllite = new SqlLiteHelper(con);
	}

	public Boolean saveArticle(int userID,int articleID) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("insert into dougoulimit (userid,articleid) values (?,?)",
				new Object[] {userID,articleID});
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
	 * Returns 1 when at least one matching row exists and 0 otherwise, including when any
	 * exception is thrown.
	 */
	public int check(int userID,int articleID) {
		int rs=0;
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			Cursor cursor = db.rawQuery("select id,userid,articleid from dougoulimit where userid=? and articleid=?",new String[] { userID+"",articleID+"" });
			if (cursor.moveToNext()) {
				rs=1;
			}
			cursor.close();
			db.close();
			return rs;
		} catch (Exception e) {
		}
		return rs;
	}
}
