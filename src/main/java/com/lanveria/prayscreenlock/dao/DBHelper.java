/*
 * Manages the app's own SQLite file, named by Common.DB_NAME at version Common.DB_VERSION, which
 * holds one table, tb_pray, of prayer times per date and coordinates. The framework calls onCreate
 * when the file is new and onUpgrade when the stored version is lower, and both build the table
 * from getCreateTableSQL, so the two paths give the same schema.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.prayscreenlock.common.Common;

public class DBHelper extends SQLiteOpenHelper {
    //数据库名
    private static final String DB_NAME = Common.DB_NAME;
    private static final int VERSION = Common.DB_VERSION;


    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(TB_PRAY.getCreateTableSQL());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Any upgrade drops tb_pray and rebuilds it empty, so raising DB_VERSION discards every stored
     * row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            //删除旧表后重新创建
            db.execSQL("DROP TABLE IF EXISTS " + TB_PRAY.TABLE_NAME);
            db.execSQL(TB_PRAY.getCreateTableSQL());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /*祈祷时间表*/
    public static class TB_PRAY {
        public static final String TABLE_NAME = "tb_pray";//表名

        public static final String PRAY_ID = "pray_id";//主键(id)
        public static final String PRAY_LATITUDE = "pray_latitude";//纬度
        public static final String PRAY_LONGITUDE = "pray_longitude";//经度
        public static final String PRAY_DATE = "pray_date";//日期
        public static final String PRAY_FAJAR = "pray_fajar";//斐姐尔时间
        public static final String PRAY_SUNRISE = "pray_sunrise";//日出
        public static final String PRAY_SHOROOK = "pray_shorook";//夏如其
        public static final String PRAY_ZUHER = "pray_zuher";//宰海尔
        public static final String PRAY_MAGHRIB = "pray_maghrib";//麦格里布
        public static final String PRAY_ISHA = "pray_isha"; //伊沙

        /**
         * Yields " CREATE TABLE tb_pray(pray_id integer PRIMARY KEY AUTOINCREMENT,pray_latitude
         * char, and so on to pray_isha char)". SQLite gives the char columns text affinity, so
         * times and coordinates are stored as strings; a new column has to be added both here and
         * as a constant above.
         */
        public static String getCreateTableSQL() {

            return new StringBuilder()
                    .append(" CREATE TABLE ").append(TABLE_NAME).append("(")
                    .append(PRAY_ID).append(" integer PRIMARY KEY AUTOINCREMENT,")
                    .append(PRAY_LATITUDE).append(" char,")
                    .append(PRAY_LONGITUDE).append(" char,")
                    .append(PRAY_DATE).append(" char,")
                    .append(PRAY_FAJAR).append(" char,")
                    .append(PRAY_SUNRISE).append(" char,")
                    .append(PRAY_SHOROOK).append(" char,")
                    .append(PRAY_ZUHER).append(" char,")
                    .append(PRAY_MAGHRIB).append(" char,")
                    .append(PRAY_ISHA).append(" char")
                    .append(")")
                    .toString();
        }

    }

}
