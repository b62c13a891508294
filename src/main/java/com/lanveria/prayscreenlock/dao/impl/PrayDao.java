/*
 * Stores and looks up daily prayer times in the tb_pray table, one row per date, through the db
 * handle inherited from Dao. saveDatetoDB turns a TimeEntity response into rows via
 * createEntityInResponse, which builds DateDBEntity objects and flattens each with parseValues.
 * getPrayTimeByDate reads a row back through parseEntity, and isPrayTimeExist only checks that one
 * is there. Each query and write runs in its own transaction, and exceptions raised inside a
 * transaction are printed rather than thrown.
 */
package com.lanveria.prayscreenlock.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.dao.Dao;
import com.lanveria.prayscreenlock.entity.TimeEntity;
import com.lanveria.prayscreenlock.util.DateDBEntity;
import com.lanveria.prayscreenlock.util.EntityModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrayDao extends Dao {

	@Override
	public EntityModel parseEntity(Cursor cursor) {
		// Maps one tb_pray row to a DateDBEntity, reading each pray_ column as a string through
		// the inherited getString; it is the inverse of parseValues below.
		DateDBEntity mBean = new DateDBEntity();
		mBean.setLatitude(getString(cursor, "pray_latitude"));
		mBean.setLongitude(getString(cursor, "pray_longitude"));
		mBean.setDate(getString(cursor, "pray_date"));
		mBean.setfajar(getString(cursor, "pray_fajar"));
		mBean.setSunrise(getString(cursor, "pray_sunrise"));
		mBean.setShorook(getString(cursor, "pray_shorook"));
		mBean.setIsha(getString(cursor, "pray_isha"));
		mBean.setMaghrib(getString(cursor, "pray_maghrib"));
		mBean.setZuher(getString(cursor, "pray_zuher"));
		return mBean;
	}

	@Override
	public ContentValues parseValues(EntityModel model) {
		// The model must be a DateDBEntity, or the cast throws ClassCastException; all nine fields
		// are written under the same column names parseEntity reads.
		ContentValues cv = new ContentValues();
		DateDBEntity mEntity = (DateDBEntity) model;
		cv.put("pray_latitude", mEntity.getLatitude());
		cv.put("pray_longitude", mEntity.getLongitude());
		cv.put("pray_date", mEntity.getDate());
		cv.put("pray_fajar", mEntity.getfajar());
		cv.put("pray_sunrise", mEntity.getSunrise());
		cv.put("pray_shorook", mEntity.getShorook());
		cv.put("pray_isha", mEntity.getIsha());
		cv.put("pray_maghrib", mEntity.getMaghrib());
		cv.put("pray_zuher", mEntity.getZuher());
		return cv;
	}
	
	/**
	 * 通过date来查找数据
	 */
	public DateDBEntity getPrayTimeByDate(String currentDay) {
		// Returns the first row whose pray_date equals currentDay exactly, or null when no row
		// matches or the query fails.
		DateDBEntity mReturnEnHolder = null;
		try {
			db.beginTransaction();
			String mSqlLocal = "SELECT * FROM "
					+ "tb_pray"
					+ " where "
					+ "pray_date" + " = ?" ;
			Cursor mCursor = null;
			try {
				mCursor = db.rawQuery(mSqlLocal, new String[] {
						String.valueOf(currentDay) });
				if (mCursor.moveToFirst()) {
					mReturnEnHolder = (DateDBEntity) parseEntity(mCursor);
				}
			} finally {
				if (mCursor != null)
					mCursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return mReturnEnHolder;
	}

	
	/**
	 * 根据传入的日期判断数据库里面是否有该数据
	 */
	public boolean isPrayTimeExist(String time) {
		// True when at least one row has this pray_date; false when none does or when the query
		// throws.
		boolean result = false;
		try {
			db.beginTransaction();
			String mSqlLocal = "SELECT * FROM "
					+ "tb_pray"
					+ " where "
					+ "pray_date" + " = ?";
			Cursor mCursor = null;
			try {
				mCursor = db.rawQuery(mSqlLocal, new String[] {
						String.valueOf(time) });
				if (mCursor.moveToFirst()) {
					result = true;
				}
			} finally {
				if (mCursor != null)
					mCursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public long saveDatetoDB(TimeEntity response) {
		// Ends as the row id of the last insert, or -1 when the response produced no rows or an
		// insert failed.
		long saveStatus = -1;
		// Built before the transaction and outside its try, so a non-numeric date in the response
		// propagates to the caller instead of being printed.
		List<ContentValues> mInsert = createEntityInResponse(response);
		if (mInsert.size() > 0) {
			try {
				db.beginTransaction();
				int mSize = mInsert.size();
				for (int i = 0; i < mSize; i++) {
					saveStatus = db.insert("tb_pray", null,
							mInsert.get(i));
					// The loop stops at the first failed insert, but the transaction is still
					// marked successful, so rows inserted before it stay in the table.
					if(saveStatus == -1){
						break;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return saveStatus;
	}

	private List<ContentValues> createEntityInResponse(TimeEntity mResponse) {

		// When getData() is null this list stays empty, which makes saveDatetoDB skip the
		// transaction and return -1.
		List<ContentValues> mContentValues = new ArrayList<ContentValues>();
		if (mResponse.getData() != null) {
			int mSize = mResponse.getData().size();
			for (int i = 0; i < mSize; i++) {
				DateDBEntity entity = new DateDBEntity();
				// Every row takes the user position held in the shared Common fields at save time,
				// not a position from the response.
				entity.setLatitude(Common.mUserLatitude);
				entity.setLongitude(Common.mUserLongitude);
				TimeEntity.DataEntity d_entity = mResponse.getData().get(i);
				// 得到日期
				long time = Long.parseLong(d_entity.getDate());
				// The date text was parsed above as epoch milliseconds, where Long.parseLong
				// throws NumberFormatException on non-numeric text, and it is read back in the
				// device's default time zone.
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(time);
				// Calendar.MONTH is zero-based, hence the +1, and no zero padding is added, so
				// month 3 day 5 ends in "-3-5"; lookups by date only match strings built in this
				// same form.
				entity.setDate(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				// The time array must hold at least six entries or get throws
				// IndexOutOfBoundsException; positions 0 to 5 go to fajar, sunrise, shorook,
				// zuher, maghrib and isha in that order.
				entity.setfajar(mResponse.getData().get(i).getTimeArray().get(0));
				entity.setSunrise(mResponse.getData().get(i).getTimeArray().get(1));
				entity.setShorook(mResponse.getData().get(i).getTimeArray().get(2));
				entity.setZuher(mResponse.getData().get(i).getTimeArray().get(3));
				entity.setMaghrib(mResponse.getData().get(i).getTimeArray().get(4));
				entity.setIsha(mResponse.getData().get(i).getTimeArray().get(5));
				mContentValues.add(parseValues(entity));
			}
			return mContentValues;
		} else {
			return mContentValues;
		}

	}

	
	/**
	 * delete all the data from the database
	 */
	public void deleteAllData() {
		// Removes every row from tb_pray inside a transaction; if execSQL throws, the error is
		// printed and the transaction ends without being marked successful, so the delete is
		// rolled back.
		try {
			String sql = "DELETE FROM " + "tb_pray";
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
