/*
 * Holds process-wide state in mutable static fields: the user's coordinates, city and location,
 * prayer time strings, tutorial and lock flags, and the device fields sent with reports. Three
 * getters lazily create the shared user, init and location entities, CopyStream pumps bytes from
 * one stream to another, and getReportMap snapshots the report fields into a map. Any class can
 * read or reassign these fields, so each value reflects the last assignment made anywhere in the
 * process.
 */
package com.lanveria.prayscreenlock.common;

import android.location.Location;
import android.os.Environment;

import com.lanveria.prayscreenlock.entity.InitEntity;
import com.lanveria.prayscreenlock.entity.LocationEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Common {

    /* 祈祷位置纬度 */
    public static String mUserLatitude = "";
    /* 祈祷位置经度 */
    public static String mUserLongitude = "";
    /* 城市名称 */
    public static String mUserCity = "";
    /* 当前位置 */
    public static Location mUserLocation;
    /* 祈祷时间集合 */
    public static List<String> mPrayTimeList = new ArrayList<String>();
    /*设置时间获取地址类型*/
    public static int mLocationType = 0;
    public static String imageFileName = "image_locker.jpg";

    public static final int number = 9;

    /* 设置的时区 与当前时区比较 */
    public static String lastTimeZone = "GMT";
    /* 上次的时间戳 */
    public static String lastTime = "0";
    /* 是否更新 */
    public static boolean isUpdate = false;

    /* ShareSdk的key */
    public static String Share_Key = "YOUR_SHARESDK_APP_KEY";

    public static String FB_ID = "YOUR_FACEBOOK_APP_ID";
    public static String dir = "";
    public static boolean isDownload = false;

    public static String USER_ID = "id";
    public static String USER_FN = "first_name";
    public static String USER_TZ = "timezone";
    public static String USER_NAME = "name";
    public static String USER_LOCALE = "locale";
    public static String USER_LINK = "link";
    public static String USER_LN = "last_name";
    public static String USER_GENDER = "gender";
    public static String USER_UPTM = "updated_time";
    public static UserEntity mUserEntity;
    public static LocationEntity mLocationEntity;
    public static InitEntity entity;
    /* 渠道号 */
    public static int DATA_CHANNEL;
    public static String DATA_TRACKER = "";
    public static String DATA_VERSION = "";
    public static String DATA_IMEI = "";
    public static String DATA_TIMEZONE = "";
    public static String DATA_LANGAUGE = "";

    public static int WISH_LIMIT = 3;
    public static int WISH_POOL_LIMIT = 3;

    /**
     * Creates an empty UserEntity on the first call and returns that same object afterwards, so
     * callers never get null and all share one instance until mUserEntity is reassigned;
     * getInitInfo and getLocationInfo below follow the same pattern.
     */
    public static UserEntity getLoginUser() {
        if (mUserEntity == null)
            mUserEntity = new UserEntity();
        return mUserEntity;
    }

    public static InitEntity getInitInfo() {
        if (entity == null)
            entity = new InitEntity();
        return entity;
    }

    public static LocationEntity getLocationInfo() {
        if (mLocationEntity == null)
            mLocationEntity = new LocationEntity();
        return mLocationEntity;
    }

    /**
     * Each constant carries a numeric code that toString returns as text, so Type_FB prints as
     * "1", Type_Common as "2" and None as "3", not as the constant name.
     */
    public enum Login_type {
        Type_FB(1), Type_Common(2), None(3);
        private int nCode;

        private Login_type(int _nCode) {
            this.nCode = _nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }
    }

    public static final String IMAGE_DIR = "/midnanah/image";

    public static final int DB_VERSION = 1;

    /**
     * Resolved once when Common is first loaded, so the path stays fixed for the life of the
     * process.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Any exception ends the copy
     * without reaching the caller, so the caller cannot tell a partial copy from a full one;
     * neither stream is flushed or closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a new map on every call from the current DATA_ fields; the int channel is turned into
     * text, so a channel of 7 becomes "7", and fields not yet set give "" or "0".
     */
    public static HashMap<String, Object> getReportMap() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("tracker", Common.DATA_TRACKER);
        param.put("version", Common.DATA_VERSION);
        param.put("channel", DATA_CHANNEL + "");
        param.put("imei", Common.DATA_IMEI);
        param.put("timezone", Common.DATA_TIMEZONE);
        param.put("language", Common.DATA_LANGAUGE);
        return param;
    }
    public static String DB_NAME = "pray.db";

    public static boolean isRedDotShow = false;



    public static long startTime = 0;
    public static long endTime = 0;
    /*是否头次提示显示*/
    public static boolean isFirstTutorialShow = false;
    /*是否音乐提示显示*/
    public static boolean isSecondTutorialShow = false;
    /*是否三次滑动提示显示*/
    public static boolean isThirdTutorialShow = false;
    public static float qiblaDirection = 0;
    /*-----------订阅 自动下载-----------------------------*/
    public static String DL_ID = "DL_PRAY";//下载文件的名字ID
    public static boolean isLockScreen = false;//是否有锁屏界面被调用

    public static boolean isCallRing = false;//是否在接电话

}
