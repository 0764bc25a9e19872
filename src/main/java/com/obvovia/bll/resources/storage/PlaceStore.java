/*
 * Keeps a per-user history of saved places in the table from PlaceDbHelper. savePlace deletes
 * earlier rows that match the same place and user, then inserts a fresh row stamped with the
 * current time, so saving a place again moves it to the newest position. listPlaces reads back a
 * user's newest 20 rows, newest first, as Place objects. Both methods open a database from the
 * shared helper and close it at the end.
 */
package com.obvovia.bll.resources.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Place;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaceStore {
	
	
	PlaceDbHelper dbHelper;
	private String[] columns = {"_id","name","address","time","tel","type","lon","lat","u_id","place_id"};
	
	public PlaceStore() {
		dbHelper = new PlaceDbHelper(Obvovia.getInstance().getAppContext());
		
	}
		
	@SuppressWarnings("unchecked")
	public List listPlaces(String uid){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List places = new ArrayList();
		
		try {
			db = dbHelper.getWritableDatabase();
			// _id is autoincrement, so descending _id order puts the most recently inserted rows
			// first, and limit 20 caps the list. A null uid is bound as the text "null".
			cursor = db.rawQuery("select * from place where u_id = ?"+" order by _id desc limit 20",new String[]{String.valueOf(uid)});	
			int count = cursor.getCount();

			for(int i = 0;i<count;i++){ 
				cursor.moveToPosition(i);
				Place place = new Place();
					// Columns are read as savePlace wrote them: address holds the place address,
					// time holds the save timestamp that becomes savedAt, and tel holds the city.
					String id = cursor.getString(cursor.getColumnIndex("place_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String region = cursor.getString(cursor.getColumnIndex("address"));
					String address = cursor.getString(cursor.getColumnIndex("time"));
					String tel = cursor.getString(cursor.getColumnIndex("tel"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
					double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
					String u_id = cursor.getString(cursor.getColumnIndex("u_id"));
					place.setName(name);
					place.setId(id);
					place.setAddress(region);
					place.setSavedAt(address);
					place.setCity(tel);
					place.setType(type);					
					place.setLongitude(lon);
					place.setLatitude(lat);					
					place.setUid(u_id);	
					places.add(place);
				}

		} catch (Exception e) {
			// A failure while reading is only logged, and any rows read before it stay in the
			// returned list.
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		places.size();
		return places;
	}
	public void savePlace(Place place,String uid) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Finds earlier rows with the same name, address, coordinates, user and place_id. lon and
		// lat are written into the SQL text, while the other values are bound parameters.
		Cursor cursor = db.rawQuery("select * from place where name = ?"+" and address = ? "+"and lon = "+place.getLongitude()+" and lat ="+place.getLatitude()+" and u_id = ? and place_id = ?",
				new String[]{String.valueOf(place.getName()), String.valueOf(place.getAddress()), String.valueOf(uid), String.valueOf(place.getId())});
		cursor.moveToFirst();
	    // Deletes each match by its _id (column 0), so a repeated save replaces the old row
	    // instead of adding a second one.
	    for(int i =0;i<cursor.getCount();i++){
	    	int id=cursor.getInt(0);
	    	db.execSQL("delete from place where _id = "+id);
	    	cursor.moveToNext();
	    }
		ContentValues cv = new ContentValues();
		cv.put("place_id", place.getId());
		cv.put("name", place.getName());
		cv.put("address", place.getAddress());
		// The save time is stored as a GMT date string, and listPlaces returns it as savedAt.
		cv.put("time",new Date().toGMTString());
		// The city is kept in the tel column.
		cv.put("tel",place.getCity());
		cv.put("type",place.getType());

		cv.put("lon", place.getLongitude());
		cv.put("lat", place.getLatitude());			
		cv.put("u_id", uid);

		db.insert("place", null, cv);
		cursor.close();
		db.close();
	}
}
