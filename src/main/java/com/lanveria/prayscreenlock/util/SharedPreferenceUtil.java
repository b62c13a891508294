/*
 * Reads and writes app settings in Android SharedPreferences. The "pray" file holds switch, alarm,
 * prayer and skin values; the "default" file holds plain strings and the lock-screen flag.
 * toSharedPreferences and spToObject copy an object's fields to and from any given preferences
 * file by reflection, keyed by field name. They visit the fields declared on the class and on its
 * direct superclass. Every write uses commit(), so it is saved synchronously before the call
 * returns.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanveria.prayscreenlock.R;

import java.lang.reflect.Field;

public class SharedPreferenceUtil {


    /**
     * Log tag for the per-field messages written while copying objects to and from preferences.
     */
    public static final String TAG = "objectutils";


    public static void saveSwitchState(Context context, String netTag,
                                       boolean isOpen) {
        // Same file and key handling as saveBooleanState; getSwitchState reads the key back with
        // false as the default when it was never saved.
        SharedPreferences boxInfo = context.getSharedPreferences("pray",
                Context.MODE_PRIVATE);
        boxInfo.edit().putBoolean(netTag, isOpen).commit();
    }

    public static boolean getSwitchState(Context context, String netTag) {
        SharedPreferences userInfo = context
                .getSharedPreferences("pray",Context.MODE_PRIVATE);
        return userInfo.getBoolean(netTag, false);
    }

    public static void saveBooleanState(Context context, String name, boolean state) {
        SharedPreferences boxInfo = context.getSharedPreferences("pray",
                Context.MODE_PRIVATE);
        boxInfo.edit().putBoolean(name, state).commit();
    }

    /**
     * Reads the same "pray" file as getSwitchState, but the caller chooses the value returned when
     * the key is missing.
     */
    public static boolean getBooleanState(Context context, String netTag, boolean isDefault) {
        SharedPreferences userInfo = context
                .getSharedPreferences("pray",Context.MODE_PRIVATE);
        return userInfo.getBoolean(netTag, isDefault);
    }

    public static void saveAlamState(Context context, String netTag,
                                     String time) {
        SharedPreferences boxInfo = context.getSharedPreferences("pray",
                Context.MODE_PRIVATE);
        boxInfo.edit().putString(netTag, time).commit();
    }

    public static String getAlamState(Context context, String netTag) {
        SharedPreferences userInfo = context
                .getSharedPreferences("pray",Context.MODE_PRIVATE);
        // An empty string means the key was never saved.
        String time = userInfo.getString(netTag, "");
        return time;
    }

    public static void savePrayerState(Context context, String netTag,
                                       String time) {
        SharedPreferences boxInfo = context.getSharedPreferences("pray",
                Context.MODE_PRIVATE);
        boxInfo.edit().putString(netTag, time).commit();
    }

    public static void saveSkinIdState(Context context, String netTag,
                                       int id) {
        SharedPreferences boxInfo = context.getSharedPreferences("pray",
                Context.MODE_PRIVATE);
        boxInfo.edit().putInt(netTag, id).commit();
    }

    public static int getSkinIdState(Context context, String netTag) {
        SharedPreferences userInfo = context
                .getSharedPreferences("pray",Context.MODE_PRIVATE);
        // Stores a drawable resource id; when none was saved the reader falls back to
        // R.drawable.background.
        return userInfo.getInt(netTag, R.drawable.background);
    }

    public static String getPrayerState(Context context, String netTag) {
        SharedPreferences userInfo = context
                .getSharedPreferences("pray",Context.MODE_PRIVATE);
        return userInfo.getString(netTag, "");
    }

    public static void saveStringValue(Context context, String value,String value_field){
        // Uses the "default" file, separate from "pray", so the same key in the two files holds
        // independent values; the value argument comes before the key.
        SharedPreferences sp =  context.getSharedPreferences("default",Context.MODE_PRIVATE);
        sp.edit().putString(value_field, value).commit();
    }

    public static String getStringValue(Context context,String value_field){
        SharedPreferences sp =  context.getSharedPreferences("default",Context.MODE_PRIVATE);
        String value = sp.getString(value_field,"");
        return value;
    }

    // public static final 修饰符组合
    public static final int FINAL = 25;
    // private static final 修饰符组合
    public static final int PRIVATE_FINAL = 26;

    /**
     * Visits fields declared on o's class, then those on its direct superclass; fields of further
     * ancestors are not visited. An exception from one field stops the remaining fields, but
     * values already committed stay saved.
     */
    public static void toSharedPreferences(Object o, SharedPreferences sp) {

        Class<?> clz = o.getClass();

        try {

            Field[] fields = clz.getDeclaredFields();

            for (Field field : fields) {

                setFieldToSp(o, sp, field);

            }

            //获取所有父类属性
            Field[] parentFiled = clz.getSuperclass().getDeclaredFields();

            for (Field field : parentFiled) {

                setFieldToSp(o, sp, field);

            }

        } catch (Exception e) {

            Log.e("实体转换", "转化实体为sp异常", e);

        }

    }

    /**
     * Fills o's own and direct-superclass fields from keys matching their names. A
     * ClassCastException from a key stored under another type, or any other failure, is logged and
     * leaves the remaining fields unset.
     */
    public static void spToObject(Object o, SharedPreferences sp) {

        Class<?> clz = o.getClass();

        try {

            Field[] fields = clz.getDeclaredFields();

            for (Field field : fields) {

                getFieldFormSp(o, sp, field);

            }

            //获取所有父类属性
            Field[] parentFiled = clz.getSuperclass().getDeclaredFields();

            for (Field field : parentFiled) {

                getFieldFormSp(o, sp, field);

            }

        } catch (Exception e) {

            Log.e("实体转换", "转化sp为实体异常", e);

        }

    }

    /**
     * Acts only when a key named after the field exists, and only for Integer, String, Long,
     * Float, Double and primitive double fields; primitive int, long and float fields match none
     * of the checks and stay untouched. Stored values of -999 and empty strings count as not
     * saved, so a field is never loaded with them.
     */
    private static void getFieldFormSp(Object o, SharedPreferences sp, Field field) throws IllegalAccessException {

        // Lets set() write private fields of the entity.
        field.setAccessible(true);

        if (sp.contains(field.getName())) {

            String name = field.getName();

            if (Integer.class.isAssignableFrom(field.getType())) {

                // The key is known to exist, so the -999 default is not what gets returned here;
                // the check instead skips a stored value that is itself -999.
                int value = sp.getInt(name, -999);

                if (-999 == value)//表示没有保存此值，直接返回

                    return;

                Log.i(TAG, " get field  >>>>  [ name : " + name + " ] , [ value :  " + value + "]");

                field.set(o, value);

            }

            if (String.class.isAssignableFrom(field.getType())) {

                String value = sp.getString(name, "");

                if ("".equals(value))//表示没有保存此值，直接返回

                    return;

                Log.i(TAG, " get field  >>>>  [ name : " + name + " ] , [ value :  " + value + "]");

                field.set(o, sp.getString(name, null));

            }

            if (Long.class.isAssignableFrom(field.getType())) {

                long value = sp.getLong(name, -999);

                if (-999 == value)//表示没有保存此值，直接返回

                    return;

                Log.i(TAG, " get field  >>>>  [ name : " + name + " ] , [ value :  " + value + "]");

                field.set(o, value);

            }

            if (Float.class.isAssignableFrom(field.getType())) {

                float value = sp.getFloat(name, -999f);

                if (-999 == value)//表示没有保存此值，直接返回

                    return;

                Log.i(TAG, " get field  >>>>  [ name : " + name + " ] , [ value :  " + value + "]");

                field.set(o, value);

            }

            if (Double.class.isAssignableFrom(field.getType())) {

                // Doubles are stored as raw IEEE-754 bits in a long by setFieldToSp, so the long
                // is turned back into the same double bit for bit.
                double value = Double.longBitsToDouble(sp.getLong(name, -999L));

                if (-999 == value)//表示没有保存此值，直接返回

                    return;

                field.set(o, value);

            }

            // Covers primitive double fields; Field.set unboxes the Double into the field.
            if (double.class.isAssignableFrom(field.getType())) {

                double value = Double.longBitsToDouble(sp.getLong(name, -999L));

                if (-999 != value)//保存过此值才赋值

                    field.set(o, value);

            }

        }

    }


    /**
     * Skips the two exact static-final masks, then writes each non-null value under the field
     * name; each put is committed on its own, so an object with n stored fields causes n separate
     * commits.
     */
    private static void setFieldToSp(Object o, SharedPreferences sp, Field field) throws IllegalAccessException {

        if(FINAL == field.getModifiers()|| PRIVATE_FINAL == field.getModifiers() )//如果字段为static final常量则直接跳过

            return;

        field.setAccessible(true);

        Object value =  field.get(o);

        // Null fields are skipped, so an existing key for such a field keeps its old value instead
        // of being cleared.
        if (value != null) {

            String name = field.getName();

            Log.i(TAG, " commit field >>>>  [ name : " + name + "] , [ value : " + value + "] ");

            // A wrapper class is not assignable from its primitive, so primitive int, long and
            // float fields fail these checks and are not written.
            if (Integer.class.isAssignableFrom(field.getType())) {

                sp.edit().putInt(name, (Integer) value).commit();

            }

            if (String.class.isAssignableFrom(field.getType())) {

                sp.edit().putString(name, (String) value).commit();

            }

            if (Long.class.isAssignableFrom(field.getType())) {

                sp.edit().putLong(name, (Long) value).commit();

            }

            if (Float.class.isAssignableFrom(field.getType())) {

                sp.edit().putFloat(name, (Float) value).commit();

            }

            if (Double.class.isAssignableFrom(field.getType())) {

                sp.edit().putLong(name, Double.doubleToRawLongBits((Double) value)).commit();

            }

            if (double.class.isAssignableFrom(field.getType())) {

                // field.get has already boxed the primitive double as a Double, so the same cast
                // as the branch above works.
                sp.edit().putLong(name, Double.doubleToRawLongBits((Double) value)).commit();

            }

        }

    }


    public static void storeLockScreenStatus(Context ctx, boolean flag) {

        SharedPreferences sp = ctx.getSharedPreferences("default",


                Context.MODE_PRIVATE);

        // Same "switch_lock" key in the "default" file that getLockScreenStatus reads, where a
        // missing key means false.
        sp.edit().putBoolean("switch_lock", flag).commit();

    }


    /**
     * get the value of lock
     */

    public static boolean getLockScreenStatus(Context ctx) {

        return ctx.getSharedPreferences("default",


                Context.MODE_PRIVATE).getBoolean("switch_lock", false);

    }
}
