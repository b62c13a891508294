/*
 * Keeps one DAO per class in a static map keyed by class name, creating it on the first request
 * and returning the cached instance after that.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.Context;

import com.lanveria.prayscreenlock.dao.impl.LocationDao;
import com.lanveria.prayscreenlock.dao.impl.PrayDao;
import com.lanveria.prayscreenlock.dao.impl.QuranDao;

import java.util.HashMap;

public class DaoFactory {

	private static HashMap<String, Dao> mDaoMap = new HashMap<String, Dao>();

	public static PrayDao getPrayDao() {
		PrayDao prayDao = (PrayDao) mDaoMap.get(PrayDao.class.getName());
		if (prayDao == null) {
			prayDao = new PrayDao();
			mDaoMap.put(PrayDao.class.getName(), prayDao);
		}
		return prayDao;
	}

	/**
	 * The context and file arguments are used only when the DAO is first built; later calls get
	 * the cached DAO even if they pass a different file.
	 */
	public static QuranDao getQuranDao(Context mContext, String dbFile,
			String desFileName) {
		QuranDao quranDao = (QuranDao) mDaoMap.get(QuranDao.class.getName());
		if (quranDao == null) {
			quranDao = new QuranDao(mContext, dbFile, desFileName);
			mDaoMap.put(QuranDao.class.getName(), quranDao);
		}
		return quranDao;
	}

	public static LocationDao getLocationDao(Context mContext,
			String desFileName, int dbFile) {
		LocationDao locationDao = (LocationDao) mDaoMap.get(LocationDao.class
				.getName());
		if (locationDao == null) {
			locationDao = new LocationDao(mContext, desFileName, dbFile);
			mDaoMap.put(LocationDao.class.getName(), locationDao);
		}
		return locationDao;
	}

}
