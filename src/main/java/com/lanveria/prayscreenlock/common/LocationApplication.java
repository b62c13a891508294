/*
 * Keeps a static reference to the running application, owns the DBHelper used by the default Dao
 * constructor, and on process start fills Common's report fields, seeds the alarm switches on
 * first run, initializes the image loader and starts StarLockService. It also offers a one-shot
 * parameter map for handing objects between components and a list of registered activities that
 * exit finishes before ending the process.
 */
package com.lanveria.prayscreenlock.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lanveria.prayscreenlock.dao.DBHelper;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocationApplication extends Application {

    /*
        * 强制更新标示
        * true:强制更新
        * false:选择更新
        */
    public static boolean isForceUpdate = false;

    /* 是否更新 */
    public static boolean isNeedUpdate = false;

    /* 更新内容 */
    public static String updateInfo;
    /* 新版本号 */
    public static int newVersionCode;
    /* 新版本名称 */
    public static String newVersionName;
    /* 新的包大小 */
    public static String newPackageSize;
    /* 新的下载地址 */
    public static String hallApkUrl;
    /* 新的文件下载路径 */
    public static String hallFilePath;
    public static float qiblaDirection = 0;

    public static String PROPERTY_ID = "UA-00000000-0";

    public static String TRACKER_NAME = "APP_TRACKER";

    /**
     * Backs setParameter and getParameter; as a ConcurrentHashMap it rejects null keys and null
     * values with a NullPointerException.
     */
    private static final ConcurrentHashMap<String, Object> cMap = new ConcurrentHashMap<String, Object>();

    private static LocationApplication instance;

    public Handler getmTopHandler() {
        return mTopHandler;
    }

    public void setmTopHandler(Handler mTopHandler) {
        this.mTopHandler = mTopHandler;
    }



    public static float getQiblaDirection() {
        return qiblaDirection;
    }

    public static void setQiblaDirection(float qiblaDirection) {
        LocationApplication.qiblaDirection = qiblaDirection;
    }

    /**
     * Returns null until onCreate has run, so the default Dao constructor only works after the
     * application has started.
     */
    public static LocationApplication getInstance() {
        return instance;
    }

    private List<Activity> activityList = new LinkedList<Activity>();

    /*头部handler*/
    public Handler mTopHandler = new Handler() {
        // Messages sent to this handler are ignored unless another handler is installed with
        // setmTopHandler; Runnables posted to it still run.
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public TextView mTv;
    public String mData;
    public TextView mAddress;
    public String address;

    //定义dbhelper
    private DBHelper dbHelper;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    @Override
    public void onCreate() {
        instance = this;
        dbHelper = new DBHelper(this);


        try {
            ApplicationInfo info =
                    this.getApplicationContext().getPackageManager()
                            .getApplicationInfo(getApplicationContext().getPackageName(),
                                    PackageManager.GET_META_DATA);
            TimeZone tz = TimeZone.getDefault();
            // If OTHER_CHANNEL is missing or not an integer this throws, the catch only logs it,
            // and the assignments after it are skipped, leaving those Common fields at their
            // defaults.
            Common.DATA_CHANNEL = Integer.parseInt(info.metaData.get("OTHER_CHANNEL").toString());
            Common.DATA_IMEI = EnviromentUtil.getDeviceId(getApplicationContext());
            Common.DATA_VERSION = EnviromentUtil.getVersionName(getApplicationContext());
            Common.DATA_TRACKER = SharedPreferenceUtil.getStringValue(this, "tracker");
            Common.DATA_TIMEZONE = tz.getID();
            Common.DATA_LANGAUGE = EnviromentUtil.getLocalLanguage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 首次启动时初始化各祈祷提醒开关，第一个默认关闭
        if (SharedPreferenceUtil.getStringValue(this, "first_alarm").equals(
                "")) {
            // Six switches keyed "0" to "5"; index 0 is off and the rest are on.
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    SharedPreferenceUtil.saveSwitchState(this, i + "", false);
                } else {
                    SharedPreferenceUtil.saveSwitchState(this, i + "", true);
                }
            }
            SharedPreferenceUtil.saveStringValue(this, "first", "first_alarm");
        }
        ImageLoader.getInstance().initDefault();

        Intent intent = new Intent();
        intent.setClass(this, StarLockService.class);
        // Runs on every process start, not only the first, so the lock service is requested again
        // each time the application is created.
        startService(intent);


        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public DBHelper getDBHelper() {
        return dbHelper;
    }

    /**
     * Removes the entry while reading it, so each stored object can be fetched once; a second call
     * with the same key returns null.
     */
    public static Object getParameter(String key) {
        return cMap.remove(key);
    }

    public static void setParameter(String key, Object obj) {
        cMap.put(key, obj);
    }

    /**
     * Finishes every activity ever passed to addActivity, in insertion order, then System.exit
     * ends the process, so code after this call does not run.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

}
