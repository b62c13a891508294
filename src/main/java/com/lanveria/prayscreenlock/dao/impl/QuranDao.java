/*
 * Reads Quran chapters and verses from a database opened through Dao, sets a per-verse status flag
 * in the quran table, and adds, lists, checks and removes rows in tbl_bookmarks. Each query or
 * write method begins a transaction on the shared db handle, closes any cursor it opens, and
 * normally marks the transaction successful before ending it, so the methods need no particular
 * call order. Errors are caught and printed, so callers see failure as an empty or partial list,
 * -1 or false rather than an exception. Column names for the chapters and bookmark tables come
 * from the nested QuranChapters and BookMarkDB holders.
 */
package com.lanveria.prayscreenlock.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanveria.prayscreenlock.dao.Dao;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;
import com.lanveria.prayscreenlock.entity.QuranContentEntity;
import com.lanveria.prayscreenlock.entity.QuranEntity;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.EntityModel;

import java.util.ArrayList;
import java.util.List;

public class QuranDao extends Dao {

	public QuranDao(Context mContext, String dbFile, String desFileName) {
		super(mContext, dbFile, desFileName);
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
	 * 查找所有章节
	 */
	public List<QuranEntity> getQuranChapters() {
		// Builds one QuranEntity per row of chapters, filling each field from the column named in
		// QuranChapters; if reading fails partway, the rows read so far are still returned.
		List<QuranEntity> mReturnEnHolder = new ArrayList<QuranEntity>();
		Cursor mCursor = null;
		try {
			db.beginTransaction();
			String mSqlLocal = "SELECT * FROM " + "chapters";
			try {

				mCursor = db.rawQuery(mSqlLocal, null);
				while (mCursor.moveToNext()) {
					// getCount gives the number of result rows, and it is logged once for each row
					// read.
					BLog.d("SplashActivity",
							"cursor has how much columns" + mCursor.getCount());
					QuranEntity mEntity = new QuranEntity();
					mEntity.setSura(mCursor.getInt(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_SURA)));
					mEntity.setAyas_count(mCursor.getInt(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_AYASCOUNT)));
					mEntity.setFirst_aya_id(mCursor.getInt(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_FIRSTAYAID)));
					mEntity.setName_arabic(mCursor.getString(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_NAMEARAB)));
					mEntity.setName_transliteration(mCursor
							.getString(mCursor
									.getColumnIndex(QuranChapters.TB_CHAPTER_NAMETRANS)));
					mEntity.setType(mCursor.getString(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_TYPE)));
					mEntity.setRevelation_order(mCursor
							.getInt(mCursor
									.getColumnIndex(QuranChapters.TB_CHAPTER_REVE_ORDER)));
					mEntity.setRukus(mCursor.getInt(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_RUKUS)));
					mEntity.setFirst_sent(mCursor.getString(mCursor
							.getColumnIndex(QuranChapters.TB_CHAPTER_FIRSTSENT)));
					mReturnEnHolder.add(mEntity);
				}
			} catch (Exception e) {
				BLog.d("SplashActivity", "exception is " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (mCursor != null)
					mCursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return mReturnEnHolder;
		} catch (Exception mException) {
			System.out.println(mException.getStackTrace());
		}
		return mReturnEnHolder;
	}

	/**
	 * 根据每一章里面的详细内容，传参数章数
	 * 
	 * @param chapterId
	 */
	public List<QuranContentEntity> getQuranChapterContent(int chapterId) {
		Cursor mCursor = null;
		List<QuranContentEntity> mReturnEnHolder = new ArrayList<QuranContentEntity>();
		try {
			db.beginTransaction();
			// Selects every verse row whose sura equals chapterId; with no ORDER BY, the rows come
			// back in whatever order SQLite returns them.
			String mSqlLocal = "SELECT * FROM " + "quran"
					+ " where " + "sura" + " = ?";
			try {
				mCursor = db.rawQuery(mSqlLocal,
						new String[] { String.valueOf(chapterId) });
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						QuranContentEntity mEntity = new QuranContentEntity();
						mEntity.setArabContent(mCursor.getString(mCursor
								.getColumnIndex("text_arabic")));
						mEntity.setEngContent(mCursor.getString(mCursor
								.getColumnIndex("text_eng")));
						
						int statusInt = mCursor.getInt(mCursor
								.getColumnIndex("status"));
						// A stored status of 0 means false and any other value means true,
						// matching the 1 or 0 written by updateQuranBookMarkStatus.
						if(statusInt == 0){
							mEntity.setStatus(false);
						}else {
							mEntity.setStatus(true);
						}
						mReturnEnHolder.add(mEntity);
					}
				}
			} catch (Exception e) {
				System.out.println(e.getStackTrace());
			} finally {
				if (mCursor != null)
					mCursor.close();
				// The transaction is committed and ended in this finally block, so it is closed
				// even when reading a row throws.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		return mReturnEnHolder;
	}

	/**
	 * 更新bookmark的状态
	 */
	public long updateQuranBookMarkStatus(int chapterId, int position,
			boolean status) {
		// Becomes the number of quran rows whose sura and aya matched and received the new status,
		// or stays -1 when the update throws.
		long rowCount = -1;
		try {
			int insertstatus = 0;
			// The boolean is stored as integer 1 for true and 0 for false.
			if (status) {
				insertstatus = 1;
			}
			db.beginTransaction();
			// 修改的数据存放在ContentValues中, 采用键值对的方式存放数据
			ContentValues cv = new ContentValues();
			cv.put("status", insertstatus);
			rowCount = db.update("quran", cv, "sura = ? and aya = ?",
					new String[] { String.valueOf(chapterId),
							String.valueOf(position) });
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		// The transaction is marked successful and ended outside the try, so it is closed whether
		// or not the update succeeded.
		db.setTransactionSuccessful();
		db.endTransaction();
		return rowCount;
	}

	public long addBookMarkToDB(QuranBookMarkEntity mEntity) {
		// Becomes the id SQLite gives the new bookmark row, or stays -1 when the insert fails or
		// throws. This method does not look for an existing bookmark first; isBookMarkExist
		// matches on the same surah_no and ayah_no.
		long rowId = -1;
		ContentValues cv = new ContentValues();
		cv.put(BookMarkDB.TB_BM_SURAHNAME, mEntity.getSurah_name());
		cv.put(BookMarkDB.TB_BM_SURAHNO, mEntity.getSurah_no());
		cv.put(BookMarkDB.TB_BM_AYAHNO, mEntity.getAyah_no());
		cv.put(BookMarkDB.TB_BM_SURAARABIC, mEntity.getSurah_arabic());
		try {
			db.beginTransaction();
			rowId = db.insert("tbl_bookmarks", null, cv);
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return rowId;
	}

	public long deleteBookMarkFromDB(int chapterId, int position) {
		// Becomes the number of bookmarks deleted for this surah number and ayah number, 0 when
		// none matched, or stays -1 when the delete throws.
		long saveStatus = -1;
		try {
			db.beginTransaction();
			saveStatus = db
					.delete("tbl_bookmarks",
							BookMarkDB.TB_BM_SURAHNO
									+ " = ? and " + BookMarkDB.TB_BM_AYAHNO
									+ " = ?", new String[] {
									String.valueOf(chapterId),
									String.valueOf(position) });
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return saveStatus;
	}

	public List<QuranBookMarkEntity> getBookMarkFromDB() {
		Cursor mCursor = null;
		List<QuranBookMarkEntity> mList = new ArrayList<QuranBookMarkEntity>();

		try {
			db.beginTransaction();
			// Returns every bookmark row as a QuranBookMarkEntity; with no ORDER BY, they come in
			// the order SQLite yields them.
			String sql = "SELECT * from " + "tbl_bookmarks";
			try {
				mCursor = db.rawQuery(sql, null);
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						QuranBookMarkEntity mEntity = new QuranBookMarkEntity();
						mEntity.setAyah_no(mCursor.getInt(mCursor
								.getColumnIndex(BookMarkDB.TB_BM_AYAHNO)));
						mEntity.setSurah_name(mCursor.getString(mCursor
								.getColumnIndex(BookMarkDB.TB_BM_SURAHNAME)));
						mEntity.setSurah_no(mCursor.getInt(mCursor
								.getColumnIndex(BookMarkDB.TB_BM_SURAHNO)));
						mEntity.setSurah_arabic(mCursor.getString(mCursor
								.getColumnIndex(BookMarkDB.TB_BM_SURAARABIC)));
						mList.add(mEntity);
					}
				}

			} catch (Exception e) {
				System.out.println(e.getStackTrace());
			} finally {
				if (mCursor != null)
					mCursor.close();
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return mList;
	}

	public boolean isBookMarkExist(QuranBookMarkEntity mEntityHolder) {
		boolean result = false;
		Cursor cursor = null;
		try {
			db.beginTransaction();
			String sql = "SELECT * from " + "tbl_bookmarks" + " where "
					+ BookMarkDB.TB_BM_SURAHNO
					+ " = ? and " + BookMarkDB.TB_BM_AYAHNO + " = ? ";
			cursor = db.rawQuery(sql, new String[] {
					String.valueOf(mEntityHolder.getSurah_no()),
					String.valueOf(mEntityHolder.getAyah_no()) });
			if (cursor != null) {
				// True only when exactly one bookmark matches the surah and ayah; no match, or two
				// or more matching rows, gives false.
				if (cursor.getCount() == 1) {
					BLog.d("QuranDao", "tbl_bookmarks get count is " + cursor.getCount());
				    result =true;
				}
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}finally{
			if(cursor != null)
				cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return result;
	}
	
	/**
	 * 通过输入的章名来查找所在的位置
	 */
	public int whereChapterInDb(String mChapterName) {
		Cursor mCursor = null;
		int where = -1;
		BLog.d("QuranDao", "mChapterName is "+mChapterName);
		try {
			db.beginTransaction();
			// The transliterated name is compared with COLLATE NOCASE, which in SQLite folds only
			// ASCII letter case, while the Arabic name must match exactly; the same input is bound
			// to both placeholders.
			String mSqlLocal = "SELECT * FROM " + "chapters"
					+ " where " + QuranChapters.TB_CHAPTER_NAMETRANS
					+ " = ? COLLATE NOCASE or "
					+ QuranChapters.TB_CHAPTER_NAMEARAB + " = ?";
			try {
				mCursor = db.rawQuery(mSqlLocal, new String[] { mChapterName ,mChapterName});
				if (mCursor != null) {
					BLog.d("QuranDao", "cursor is "+mCursor.getCount());
					// If several chapters match, each row overwrites where, so the last row's sura
					// number is returned; -1 means no match or a failed query.
					while (mCursor.moveToNext()) {
						 where = mCursor.getInt(mCursor.getColumnIndex(QuranChapters.TB_CHAPTER_SURA));
					}
				}
			} catch (Exception e1) {
				System.out.println(e1.getStackTrace());
			} finally {
				if(mCursor !=null)
					mCursor.close();
			}
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return where;
	}

	/**
	 * Column names of tbl_bookmarks, shared by the bookmark insert, delete, list and lookup
	 * methods.
	 */
	public static class BookMarkDB {
		public static String TB_BM_ID = "_id";
		public static String TB_BM_SURAHNAME = "surah_name";
		public static String TB_BM_SURAHNO = "surah_no";
		public static String TB_BM_AYAHNO = "ayah_no";
		public static String TB_BM_SURAARABIC = "surah_arabic";
	}

	/**
	 * Column names of the chapters table, used when mapping chapter rows and when searching
	 * chapters by name.
	 */
	public static class QuranChapters {
		public static String TB_CHAPTER_SURA = "sura";
		public static String TB_CHAPTER_AYASCOUNT = "ayas_count";
		public static String TB_CHAPTER_FIRSTAYAID = "first_aya_id";
		public static String TB_CHAPTER_NAMEARAB = "name_arabic";
		public static String TB_CHAPTER_NAMETRANS = "name_transliteration";
		public static String TB_CHAPTER_TYPE = "type";
		public static String TB_CHAPTER_REVE_ORDER = "revelation_order";
		public static String TB_CHAPTER_RUKUS = "rukus";
		public static String TB_CHAPTER_FIRSTSENT = "first_sent";
	}

}
