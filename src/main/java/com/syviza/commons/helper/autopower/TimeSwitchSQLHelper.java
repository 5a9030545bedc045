/*
 * Opens the SQLite file switchtime.db at version 1 and creates the task table with an _id key,
 * weekday flags, startup and shutdown hour and minutes, and an enabled flag.
 */
package com.syviza.commons.helper.autopower;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimeSwitchSQLHelper  extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "switchtime.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_TASK = "task";
	
	

	public TimeSwitchSQLHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are ignored; both constructors always open DATABASE_NAME
		// at DATABASE_VERSION.
		super(context, DATABASE_NAME, factory, DATABASE_VERSION );
	}
	
	public TimeSwitchSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION );
	}
	
	
	
	private void createTable(SQLiteDatabase db) {
		// create Table
		db.execSQL("CREATE TABLE "+ TABLE_TASK+" " +
				"(_id INTEGER PRIMARY KEY," +
				"daysofweek TEXT, " +
				"startup_hour INTEGER, " +
				"startup_minutes INTEGER, " +
				"shutdown_hour INTEGER, " +
				"shutdown_minutes INTEGER, " +
				"enabled BOOLEAN " +
				");");
	}
	

	/**
	 * called only when database were created for the first time.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		createTable(db);
	}

	/**
	 * called when upgrading you database
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// An upgrade drops the table and recreates it empty, so all stored tasks are lost.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_TASK);
		createTable(db);

	}

}
