/*
 * Defines the local SQLite database that holds saved connections: one table with host, username
 * and password text columns. Its public name constants are what MainActivity uses to build rows
 * for insert.
 */
package com.example.ftp_client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelper extends SQLiteOpenHelper{
private static final int version=1;
private static final String database="ftpclient.db";
public static final String host="host";
public static final String username="username";
public static final String pwd="password";
public static final String table="android_ftp";
  
public SqlHelper(Context context) {
		super(context, database, null, version);
		
	}

	public void onCreate(SQLiteDatabase db) {
    // Every column is required, and usernames must be unique, so a second row with the same
    // username fails to insert.
    String sql="create table "+table+"( "+host+" text not null, "+username+" text not null, "+pwd+" text not null, unique ("+username+"));";
    db.execSQL(sql);
	}
  
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}

	
	
}
