/*
 * Keeps one preferences file, SharedPreConfig, behind a process-wide instance.
 * initSharedPreference must run before getInstance, which returns null until then. Each put writes
 * one key and commits it; each get returns the stored value or the caller's default.
 */
package com.zalredor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
	private static SharedPreUtil s_SharedPreUtil = null;
	private SharedPreferences msp;
	
	/**
	 * Later calls are ignored once the instance exists, so the first context passed is the one
	 * used.
	 */
	public static synchronized void initSharedPreference(Context context) {
		if (null == s_SharedPreUtil) {
			s_SharedPreUtil = new SharedPreUtil(context);
		}
	}
	
	public static synchronized SharedPreUtil getInstance() {
		return s_SharedPreUtil;
	}
	
	public SharedPreUtil(Context context) {
		msp = context.getSharedPreferences("SharedPreConfig", Context.MODE_APPEND);
	}
	
	public SharedPreferences getSharedPref() {
		return msp;
	}
	
	public synchronized void putValue(String key, String strValue) {
		SharedPreferences.Editor edit = msp.edit();
		edit.putString(key, strValue);
		// commit blocks until the change is written, so a get made right after sees the new value.
		edit.commit();
	}
	
	public synchronized void putValue(String key, int value) {
		SharedPreferences.Editor edit = msp.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public synchronized void putValue(String key, Boolean value) {
		SharedPreferences.Editor edit = msp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public synchronized String getValue(String key, String defValue) {
		return msp.getString(key, defValue);
	}
	
	public synchronized int getValue(String key, int defValue) {
		return msp.getInt(key, defValue);
	}
	
	public synchronized Boolean getValue(String key, Boolean defValue) {
		return msp.getBoolean(key, defValue);
	}
}
