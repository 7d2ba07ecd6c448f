/*
 * Static read and write access to the app's default SharedPreferences. Every method creates the
 * preferences object on first use, and the writers also create one shared Editor that all later
 * writes reuse. Each write or remove commits at once, writing synchronously on the calling thread.
 * The context comes from App.getInstance() when the class loads.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.zenrevik.tingshuls.App;

/**
 * SharedPreferences设置公用类
 * 
 *
 */
public class PreferenceUtil {
	
	
	/**
	 * Both fields are filled on first use and never reset.
	 */
	private static SharedPreferences preferences = null;
	/**
	 * One editor serves all writes; because each put or remove commits immediately, no change
	 * stays pending between calls.
	 */
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * Captured once at class load, so App's instance must exist before any method here first runs.
	 */
	private static Context context =  App.getInstance() ;
	
	public static float getFloat(String key , float defaultValue)
	{
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// A value of another type stored under the key makes SharedPreferences throw
		// ClassCastException.
		return preferences.getFloat(key, defaultValue);
	}
	
	public static int getInt(String key, int defaultValue){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getInt(key, defaultValue);
	}
	
	public static long getLong(String key, long defaultValue){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getLong(key, defaultValue);
	}
	
	public static String getString(String key){
		// A missing key returns null.
		return getString(key, null);
	}
	
	public static String getString(String key,String defaultValue){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getString(key, defaultValue);
	}
	
	public static boolean getBoolean(String key, boolean defaultValue){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getBoolean(key, defaultValue);
	}
	

	public static void remove(String key){
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(editor == null)
			editor = preferences.edit();
		editor.remove(key);
		// commit() writes before returning; the boolean it returns is not checked.
		editor.commit();
	}
	
	public static void putFloat(String key , float value)
	{
		
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if(editor == null)
			editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void putInt(String key, int value){
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(editor == null)
			editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putLong(String key, long value){
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(editor == null)
			editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void putString(String key, String value){
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(editor == null)
			editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBoolean(String key, boolean value){
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(editor == null)
			editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
