/*
 * Static wrappers around SharedPreferences; each call opens the named file in private mode. Savers
 * write one key and commit at once, and getters return the stored value or a default. No state is
 * kept between calls. Saves and reads must use the same spName, key and type, because reading a
 * key stored as another type throws ClassCastException.
 */
package com.fennotix.lxtb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP相关工具类
 * 
 */
public class SaveValueToShared {

	/**
	 * 存Boolean类型值到SharedPrefrence
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @param b
	 */
	@SuppressWarnings("deprecation")
	public static void saveDataToSharedpreference(Context mContext,
			String spName, String key, Boolean b) {

		// Each save opens its own editor and commits at once, so separate calls are separate
		// writes.
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// putBoolean takes a primitive, so a null b throws NullPointerException when it is
		// unboxed.
		editor.putBoolean(key, b);
		// commit blocks until the value is written; its boolean success result is dropped.
		editor.commit();
	}

	/**
	 * 存String 类型值到SharedPrefrence
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @param s
	 */
	@SuppressWarnings("deprecation")
	public static void saveDataToSharedpreference(Context mContext,
			String spName, String key, String s) {

		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// A null s removes the key, so a later read returns the caller's default.
		editor.putString(key, s);
		editor.commit();
	}

	/**
	 * 存Int类型值到SharedPrefrence
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @param i
	 */
	@SuppressWarnings("deprecation")
	public static void saveDataToSharedpreference(Context mContext,
			String spName, String key, int i) {

		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt(key, i);
		// Int and long values are stored as different types. A key saved through the long overload
		// and read with getIntValueFromSharedPreference throws ClassCastException.
		editor.commit();
	}
	
	/**
	 * A long argument such as 5L or a long variable selects this overload; a plain literal 5 goes
	 * to the int one.
	 */
	@SuppressWarnings("deprecation")
	public static void saveDataToSharedpreference(Context mContext,
			String spName, String key, long i) {

		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putLong(key, i);
		editor.commit();
	}

	/**
	 * 存Float类型值到SharedPrefrence
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @param f
	 */
	@SuppressWarnings("deprecation")
	public static void saveDataToSharedpreference(Context mContext,
			String spName, String key, float f) {

		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putFloat(key, f);
		// There is no double overload, so a double must be cast to float, keeping only about 7
		// significant digits.
		editor.commit();
	}

	/**
	 * 获取SharedPrefrence Boolean值
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Boolean getBooleanValueFromSharedPreference(Context mContext,
			String spName, String key) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// A missing key yields false; the result is boxed from a primitive, so it is never null.
		return sPreferences.getBoolean(key, false);
	}

	/**
	 * 获取SharedPrefrence Boolean值
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Boolean getBooleanValueFromSharedPreference(Context mContext,
			String spName, String key, boolean b) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Same as above, except that the caller's b is returned when the key is missing.
		return sPreferences.getBoolean(key, b);
	}

	/**
	 * 获取SharedPrefrence String值
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getStringValueFromSharedPreference(Context mContext,
			String spName, String key,String defVal) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// defVal is returned when the key is missing, and it may be null.
		return sPreferences.getString(key, defVal);
	}

	/**
	 * 获取SharedPrefrence Integer值
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getIntValueFromSharedPreference(Context mContext,
			String spName, String key, int defVal) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Returns defVal when the key is missing.
		return sPreferences.getInt(key, defVal);
	}
	
	@SuppressWarnings("deprecation")
	public static long getLongValueFromSharedPreference(Context mContext,
			String spName, String key, long defVal) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Returns defVal when missing; a key written with the int overload throws
		// ClassCastException here.
		return sPreferences.getLong(key, defVal);
	}

	/**
	 * 获取SharedPrefrence Float值
	 * 
	 * @param mContext
	 * @param spName
	 * @param key
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static float getFloatValueFromSharedPreference(Context mContext,
			String spName, String key, float defVal) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Returns defVal when the key is missing.
		return sPreferences.getFloat(key, defVal);
	}
}
