/*
 * Creates and versions the SQLite database named "session", which holds one row per conversation
 * between a local id (my) and a peer (other), with gender, unread count, timestamp, last text and
 * peer name. SessionStore owns this helper.
 */
package com.obvovia.bll.chat.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SessionDbHelper extends SQLiteOpenHelper{
	final SessionStore store;
	Context context;
	public SessionDbHelper(SessionStore store, Context context) {
		super(context, "session", null, 1);
		this.store = store;
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table session (_id integer primary key autoincrement,"+ 
				   "my text,other text,gender text,msg_num int,ts text,content text,nm text" + 
				   		")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates the same schema, so all stored sessions
		// are lost.
		if (oldVersion != newVersion) {
			db.execSQL("drop table if exists session");
			db.execSQL("create table session (_id integer primary key autoincrement,"+ 
					   "my text,other text,gender text,msg_num int,ts text,content text,nm text" + 
					   		")");
		}
	}
}
