/*
 * Creates and versions the local SQLite database through Android's SQLiteOpenHelper, which calls
 * onCreate when the database file does not exist yet and onUpgrade when the stored version is
 * below VERSION. Three tables are built: photos, a user table and a table pairing users with
 * articles.
 */
package com.android.sky.IDougou.Tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "dougou.db";
	public static final String WORKS_TABLE_NAME="photos";
	public static final String USER_TABLE_NAME="dougouuser";
	public static final String LIMIT_TABLE_NAME="dougoulimit";
	private static final int VERSION = 1;
	/**
	 * When an insert omits time, SQLite fills it with the local time of insertion.
	 */
	private String worksSql="CREATE TABLE ["
			+ "photos"
			+ "] ([id] INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, [photoid] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL,"
			+ "[userid] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL, [description] VARCHAR(500)  NULL,[name] VARCHAR(100)  NULL,"
			+ " [isgif] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL," 
			+ "[width] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL," 
			+ "[height] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL,"
			+ "[time] TIMESTAMP default (datetime('now', 'localtime')) NOT NULL,tag INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL"
			+")";
	
	/**
	 * Holds one row per stored user; its tag column has a different default from the other integer
	 * columns.
	 */
	private String userSql="CREATE TABLE ["
			+ "dougouuser"
			+ "] ([id] INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, [userid] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL,"
			+ " [name] VARCHAR(500)  NULL,[password] VARCHAR(100)  NULL,"
			+ "[tag] INTEGER DEFAULT "
			 + "'"
			 + "''1''"
			 + "'"
			 + " NOT NULL"
			+")";
	
	/**
	 * Pairs a user id with an article id; no unique constraint stops the same pair from being
	 * inserted twice.
	 */
	private String limitSql="CREATE TABLE ["
			+ "dougoulimit"
			+ "] ([id] INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, [userid] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL,"
			+ " [articleid] INTEGER DEFAULT "
			+ "'"
			+ "''0''"
			+ "'"
			+ " NOT NULL"
			+")";
	
	public SqlLiteHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // The three statements can run in any order because no table references another.
        db.execSQL(worksSql);
        db.execSQL(userSql);
        db.execSQL(limitSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade drops all three tables and rebuilds them empty, so all stored rows are
		// lost. With VERSION at 1, this runs only once VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS "+WORKS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+USER_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+LIMIT_TABLE_NAME);
		onCreate(db);
	}
	
}
