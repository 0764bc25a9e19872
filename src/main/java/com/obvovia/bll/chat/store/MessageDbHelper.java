/*
 * Creates and versions the SQLite database named "message", which holds one row per chat message
 * with every payload column stored as text. MessageStore builds this helper and opens the database
 * through it for each query.
 */
package com.obvovia.bll.chat.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MessageDbHelper extends SQLiteOpenHelper{
	final MessageStore store;
	Context context;
	public MessageDbHelper(MessageStore store, Context context) {
		super(context, "message", null, 1);
		this.store = store;
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table message (_id integer primary key autoincrement,"+ 
				   "pktid text,receive text,gender text,lnk text,ts text,sender text,txt text,nm text,ext text" + 
				   		")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds the same schema, so an upgrade discards
		// every stored message.
		if (oldVersion != newVersion) {
			db.execSQL("drop table if exists message");
			db.execSQL("create table message (_id integer primary key autoincrement,"+ 
					   "pktid text,receive text,gender text,lnk text,ts text,sender text,txt text,nm text,ext text" + 
					   		")");
		}
	}
}
