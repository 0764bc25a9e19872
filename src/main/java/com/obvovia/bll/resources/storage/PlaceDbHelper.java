/*
 * Creates and versions the SQLite database named place, which holds a single place table of saved
 * places whose columns PlaceStore reads and writes by name.
 */
package com.obvovia.bll.resources.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PlaceDbHelper extends SQLiteOpenHelper {
	
	public PlaceDbHelper(Context context) {
		// Schema version 8: raising this number makes SQLiteOpenHelper call onUpgrade the next
		// time the database is opened.
		super(context, "place", null, 8);
	}

	@Override
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table place" + " (_id integer primary key autoincrement,name text,address text," +
				"time text,tel text,type text,lon real,lat real,u_id text,place_id text)");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{	
			// Any version change drops the table and recreates it with the same schema, so all
			// stored rows are discarded.
			if(oldVersion!=newVersion){
				db.execSQL("drop table  if exists place");
				db.execSQL("create table place" + " (_id integer primary key autoincrement,name text,address text," +
						"time text,tel text,type text,lon real,lat real,u_id text,place_id text)");
			}
			
		}

}
