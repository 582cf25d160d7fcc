/*
 * Keeps local user records in the dougouuser table, where the tag column decides which users
 * getUserInfo() returns. saveUserInfo adds a row, updateUserInfo(tag) sets the tag on every row,
 * and updateUserInfo(userID, tag) sets it for one user. For example, with no other writes, calling
 * updateUserInfo(0) and then updateUserInfo(7, 1) leaves only user 7 in getUserInfo()'s result.
 * Each call opens and closes its own database.
 */
package com.android.sky.IDougou.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.sky.IDougou.Tool.SqlLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	
	SqlLiteHelper sqllite = null;

	public UserInfo(Context con) {
		sqllite = new SqlLiteHelper(con);
	}

	/**
	 * Returns [userid, name] pairs for rows with tag 1; password is queried but not returned, and
	 * an exception yields the rows read so far.
	 */
	public List<String[]> getUserInfo() {
		List<String[]> list = new ArrayList<String[]>();
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select id,userid,name,password from dougouuser where tag=1",
							null);
			while (cursor.moveToNext()) {
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String[] user = new String[] { userid, name };
				list.add(user);
			}
			cursor.close();
			db.close();
			return list;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Returns null when no row has this userid; if several rows match, the last one read wins.
	 */
	public String[] getUserInfo(int userID) {
		String[] user = null;
		try {
			SQLiteDatabase db = sqllite.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select id,userid,name,password from dougouuser where userid=?",
							new String[] { userID + "" });
			while (cursor.moveToNext()) {
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				user = new String[] { userid, name };
			}
			cursor.close();
			db.close();
			return user;
		} catch (Exception e) {
		}
		return user;
	}

	/**
	 * Does not set tag, so a new row appears in getUserInfo() only if its tag ends up as 1 through
	 * the table's default or a later update.
	 */
	public Boolean saveUserInfo(int userID, String userName,String userPass) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"insert into dougouuser(userid,name,password) values(?,?,?)",
					new Object[] { userID,userName, userPass });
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
	
	public Boolean updateUserInfo(int tag) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update dougouuser set tag=? where 1=1",
					new Object[] { tag });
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
	
	public Boolean updateUserInfo(int userID,int tag) {
		Boolean bo = false;
		SQLiteDatabase db = sqllite.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update dougouuser set tag=? where userid=?",
					new Object[] { tag ,userID});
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
}
