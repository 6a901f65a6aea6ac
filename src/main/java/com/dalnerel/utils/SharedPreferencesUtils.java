/*
 * Static helpers that read and write typed values in a named, app-private SharedPreferences file,
 * which is looked up again on each call. Objects are stored as JSON strings: setGson serializes
 * with Gson and delegates to setString, and both getGson overloads read that string back with a
 * null default and then deserialize it. Every write goes through apply, which chooses asynchronous
 * apply or synchronous commit depending on the API level.
 */
package com.dalnerel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SharedPreferencesUtils {

	/**
	 * Returns defValue when the key is absent. If the key holds a value of another type,
	 * SharedPreferences throws ClassCastException.
	 */
	public static String getString(Context context,
			String name, String key, String defValue) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sharePreference.getString(key, defValue);

	}

	public static int getInt(Context context,
			String name, String key, int defValue) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sharePreference.getInt(key, defValue);

	}
	
	public static boolean getBoolean(Context context,
			String name, String key, boolean defValue) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sharePreference.getBoolean(key, defValue);

	}
	
	public static void setString(Context context,
			String name, String key, String value) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreference.edit();
		editor.putString(key, value);
		apply(editor);
	}

	public static void setInt(Context context,
			String name, String key, int value) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreference.edit();
		editor.putInt(key, value);
		apply(editor);
	}
	
	public static void setBoolean(Context context,
			String name, String key, boolean value) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreference.edit();
		editor.putBoolean(key, value);
		apply(editor);
	}

	/**
	 * A null obj is stored as the JSON text null, and Gson reads that back as null.
	 */
	public static void setGson(Context context,
			String name, String key, Object obj) {
		Gson gson = new Gson();
		String content = gson.toJson(obj);
		setString(context, name, key, content);
	}

	/**
	 * Type overload for generic targets such as a list of entities, where a Class cannot carry the
	 * element type. The caller must cast the returned Object.
	 */
	public static Object getGson(Context context,
			String name, String key, Type type) {
		Gson gson = new Gson();
		String content = getString(context, name, key, null);
		// An absent key yields null rather than a default instance. Malformed JSON makes Gson
		// throw JsonSyntaxException.
		if (content != null) {
			return gson.fromJson(content, type);
		} else {
			return null;
		}
	}

	public static <T> T getGson(Context context,
						   String name, String key, Class<T> type) {
		Gson gson = new Gson();
		String content = getString(context, name, key, null);
		if (content != null) {
			return gson.fromJson(content, type);
		} else {
			return null;
		}
	}

	public static void remove(Context context,
			String name, String key){
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreference.edit();
		editor.remove(key);
		apply(editor);
	}

	public static boolean contains(Context context, String name, String key) {
		SharedPreferences sharePreference = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sharePreference.contains(key);
	}


    @SuppressLint("NewApi")
    private static void apply(SharedPreferences.Editor editor) {

        // apply updates memory at once and persists in the background, while commit blocks until
        // the write finishes. GINGERBREAD is API 9, the first level that has apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }else{
            editor.commit();
        }

    }			
}
