/*
 * Turns computed prayer times into epoch-millisecond strings for today, and maps list indices to
 * prayer names and times. getPrayTimeList takes the device calendar's current UTC offset and
 * passes it, with the coordinates, to PrayTime. Each decimal-hour result then becomes a timestamp
 * on the calendar's date, and getPrayTimeEntity copies the six values into a PraytimeEntity. Lists
 * read back from the "praytime_entity" preferences use the same six-slot order (Fajr, Sunrise,
 * Zuhr, Asr, Maghrib, Isha), and getPrayTimeByIndex and getCurrentPrayTime index into such a list.
 * checkPrayTimeBCR only sends a broadcast asking another component for the times.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.Intent;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.PraytimeEntity;
import com.lanveria.prayscreenlock.praytime.PrayTime;
import com.lanveria.prayscreenlock.praytime.Times;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrayTimeUtil {
    /**
     * Six string resource ids looked up by getPrayTimeTypeByindex; a position in this list is the
     * index callers pass in.
     */
    private static List<Integer> mPrayType = new ArrayList<Integer>() {
        {
            add(R.string.Fajar);
            add(R.string.Sunrise);
            add(R.string.Shorook);
            add(R.string.Zuher);
            add(R.string.Maghrib);
            add(R.string.Isha);
        }
    };

    /**
     * 获取时区
     */
    public static double getTimeZonInt(Calendar cal) {
        // ZONE_OFFSET and DST_OFFSET are both in milliseconds, so their sum divided by 3,600,000
        // gives the offset in hours, fractional for half-hour zones: 19,800,000 + 0 gives 5.5.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        return (zoneOffset + dstOffset)/3600000.0;
    }
    /**
     * Wraps an hour value into the range 0 to under 24 by subtracting whole days: 25.2 becomes
     * 1.2, and -1.5 becomes -1.5 - (-1 × 24) = 22.5.
     */
    public static double fixhour(double value){
        value = value - Math.floor(value/24) * 24.0 ;
        value = value < 0 ? value + 24 : value;
        return value;
    }

    public static List<String> getPrayTimeList(PrayTime prayers,double latitude,double longitude) {
        Date now = new Date();
        // Uses the default time zone, so both the offset and the date follow the device settings
        // at the moment of the call.
        Calendar cal = Calendar.getInstance();// 创建一个日历对象
        cal.setTime(now);// 设置当前日期
        double timezone = getTimeZonInt(cal);
        return getPrayTimeListByDate(prayers, cal, latitude, longitude, timezone);
    }


    public static List<String> getPrayTimeListByDate(PrayTime prayers, Calendar cal, double latitude, double longitude, double tZone) {

        // The two log calls below read indices 0 and 1, so this result needs at least two entries
        // or get throws IndexOutOfBoundsException.
        ArrayList<String> prayerTimes = prayers.caculatePrayerTimes(cal,
                latitude, longitude, tZone);
        BLog.d("Ouyang","计算祈祷时间1 "+prayerTimes.get(0));
        BLog.d("Ouyang","计算祈祷时间2 "+prayerTimes.get(1));
        // Each value from these getters is parsed below as decimal hours, so they must be numeric
        // strings.
        Times times = new Times(prayerTimes);
        List<String> current_time = new ArrayList<String>();
        current_time.add(times.getFajr());
        current_time.add(times.getSunrise());
        current_time.add(times.getZuhr());
        current_time.add(times.getAsr());
        current_time.add(times.getMaghrib());
        current_time.add(times.getIsha());

        // 将小时数转换为当天对应的毫秒时间戳
        for (int i = 0; i < current_time.size(); i++) {
            double time = Double.parseDouble(current_time.get(i));
            // Adds half a minute (1/120 hour) so the floor below rounds to the nearest minute:
            // 5.595 h is 5 h 35.7 min; adding 0.5 min gives 36.2, stored as 5:36.
            time = time + (1 / 120.0);
            // Wrapping after the rounding keeps a value just before midnight on the same date:
            // 23.995 + 0.0083 = 24.003 becomes 0.003, i.e. 00:00.
            time = fixhour(time);
            int hours = (int) Math.floor(time);
            int minutes = (int) Math.floor((time - hours) * 60);
            Calendar calendar = Calendar.getInstance();
            // Only the date is taken from cal; hours and minutes come from the computed value and
            // seconds are set to 0, then the slot is overwritten with the epoch milliseconds as a
            // string.
            calendar.set(cal.get(Calendar.YEAR), cal
                    .get(Calendar.MONTH), cal
                    .get(Calendar.DAY_OF_MONTH), hours, minutes, 0);
            current_time.set(i, calendar.getTimeInMillis() + "");
        }
        return current_time;
    }


    public static PraytimeEntity getPrayTimeEntity(PrayTime prayers, double latitude, double longitude) {
        List<String> prayerTimes = getPrayTimeList(prayers, latitude, longitude);
        PraytimeEntity praytimeEntity = new PraytimeEntity();
        // The list from getPrayTimeListByDate holds six entries, so indices 0 to 5 map onto the
        // six fields in the same order.
        if (prayerTimes != null && prayerTimes.size() > 0) {
            praytimeEntity.setFajr(prayerTimes.get(0));
            praytimeEntity.setSunrise(prayerTimes.get(1));
            praytimeEntity.setZuhr(prayerTimes.get(2));
            praytimeEntity.setAsr(prayerTimes.get(3));
            praytimeEntity.setMaghrib(prayerTimes.get(4));
            praytimeEntity.setIsha(prayerTimes.get(5));
        }
        return praytimeEntity;
    }

    /**
     * 发送广播获取Praytime List
     */
    public static void checkPrayTimeBCR(Context context) {
        Intent getPraytimeIntent = new Intent();
        // Carries only the action string, so a receiver for it gets no location or date from here.
        getPraytimeIntent.setAction("action_get_pray_time");
        context.sendBroadcast(getPraytimeIntent);
    }

    /**
     * 从Sp中获取Praytime
     */
    public static PraytimeEntity getPrayTimeEntityFromSp(Context context) {
        PraytimeEntity praytimeEntity = new PraytimeEntity();
        //从sp中读取祈祷时间
        SharedPreferenceUtil.spToObject(praytimeEntity, context.getSharedPreferences("praytime_entity", Context.MODE_PRIVATE));
        return praytimeEntity;
    }

    /**
     * Rebuilds the six-slot list in the same order as getPrayTimeListByDate, so its indices line
     * up with getPrayTimeByIndex.
     */
    public static List<String>getPrayTimeListFromSp(Context context){
        PraytimeEntity praytimeEntity = getPrayTimeEntityFromSp(context);
        List<String> current_time = new ArrayList<String>();
        current_time.add(praytimeEntity.getFajr() );
        current_time.add(praytimeEntity.getSunrise());
        current_time.add(praytimeEntity.getZuhr());
        current_time.add(praytimeEntity.getAsr());
        current_time.add(praytimeEntity.getMaghrib());
        current_time.add(praytimeEntity.getIsha());
        return current_time;
    }

    /**
     * 获取祈祷时间类型的string形式
     */
    public static String getPrayTimeTypeByindex( Context context,int index) {
        String result;

        // Any out-of-range index, -1 included, gives the midnight label instead.
        if (index >= 0 && index < mPrayType.size()) {
            result = context.getResources().getString(mPrayType.get(index));
        } else {
            result = context.getResources().getString(R.string.midnight);
        }
        return result;
    }

    /**
     * 获取当前所处下标对应的祈祷时间
     */
    public static long getCurrentPrayTime(List<String> mprayTimeList){
        // CountDownUtil picks the index from the timestamp list, and its result goes straight to
        // getPrayTimeByIndex, which also accepts -1.
        int currentIndex = CountDownUtil.getCurrentIndex(mprayTimeList);
        return getPrayTimeByIndex(mprayTimeList, currentIndex);
    }

    /**
     * 根据下标获取祈祷时间，下标为-1时返回24小时对应的毫秒数
     */
    public static long getPrayTimeByIndex(List<String> mprayTimeList,int currentIndex){
        long result;
        if (currentIndex == -1) {
            result = CountDownUtil.getHourInMillis(24);
        } else {
            // The slot must hold an epoch-milliseconds string like those from
            // getPrayTimeListByDate; a null or non-numeric slot, such as one never saved to
            // preferences, makes parseLong throw NumberFormatException.
            result = Long.parseLong(mprayTimeList.get(currentIndex));
        }
        return result;
    }



}
