/*
 * Searches the locations table for places whose name contains a given text and turns each matching
 * row into a LocationEntity holding name, country name, latitude and longitude. It queries through
 * the db handle inherited from Dao and maps rows itself rather than through parseEntity.
 */
package com.lanveria.prayscreenlock.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanveria.prayscreenlock.dao.Dao;
import com.lanveria.prayscreenlock.entity.LocationEntity;
import com.lanveria.prayscreenlock.util.EntityModel;

import java.util.ArrayList;
import java.util.List;

public class LocationDao extends Dao {
	public LocationDao(Context mContext, String desFileName,
			int dbFile) {
		super(mContext, desFileName, dbFile);
	}

	@Override
	public EntityModel parseEntity(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues parseValues(EntityModel model) {
		return null;
	}

	/**
	 * The text is wrapped in % on both sides and bound as a LIKE argument, so it matches anywhere
	 * in the name; an empty string matches every row, and a null nameStr becomes the text "null"
	 * through string concatenation.
	 */
	public List<LocationEntity> getLocationList(String nameStr) {
		List<LocationEntity> locationList = new ArrayList<LocationEntity>();
		//执行查询
		Cursor cur = db.rawQuery("SELECT * FROM locations WHERE name like ?",
				new String[] { "%" + nameStr + "%" });
		int conunt = 0;
		// Column indices are looked up once before the loop and reused for every row.
		int name = cur.getColumnIndex("name");
		int country_name = cur.getColumnIndex("country_name");
		int latitude = cur.getColumnIndex("latitude");
		int longitude = cur.getColumnIndex("longitude");
		while (cur.moveToNext()) {
			LocationEntity locationEntity = new LocationEntity();
			locationEntity.setName(cur.getString(name));
			locationEntity.setCountry_name(cur.getString(country_name));
			locationEntity.setLatitude(cur.getDouble(latitude));
			locationEntity.setLongitude(cur.getDouble(longitude));
			locationList.add(locationEntity);
			conunt++;
			// At most 40 locations are returned; rows past the 40th are never read, and the cursor
			// is closed afterwards either way.
			if (conunt >= 40) {
				break;
			}
		}
		cur.close();
		return locationList;
	}
}
