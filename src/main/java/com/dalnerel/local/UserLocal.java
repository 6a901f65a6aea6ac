/*
 * Process-wide singleton that keeps the logged-in User in memory and mirrors it as JSON in
 * SharedPreferences under one fixed file and key. Call init with a Context first, because every
 * read and write uses it. getUser lazily restores the stored user. Each setter updates the cached
 * object and then rewrites the whole stored copy.
 */
package com.dalnerel.local;

import android.content.Context;

import com.dalnerel.entities.User;
import com.dalnerel.utils.SharedPreferencesUtils;

public class UserLocal {

	private static UserLocal INSTANCE = new UserLocal();

	private static String NAME = "NAME_SETTING";
	private static String KEY_USER = "KEY_USER";

	private UserLocal() {
	}

	public static UserLocal getInstance() {

		return INSTANCE;
	}

	private Context context;

	public void init(Context context) {
		this.context = context;
	}

	private User current;

	public void login(User user) {
		current = user;
		SharedPreferencesUtils.setGson(context, NAME, KEY_USER, user);
	}

	public void logout() {
		current = null;
		SharedPreferencesUtils.remove(context, NAME, KEY_USER);
	}

	public User getUser() {
		if (current == null) {
			current = SharedPreferencesUtils.getGson(context, NAME, KEY_USER,
					User.class);
		}
		return current;
	}

	public void setNickname(String nickname) {
		// Needs current to be non-null: call login or getUser first, otherwise this throws
		// NullPointerException.
		current.setNickname(nickname);
		SharedPreferencesUtils.setGson(context, NAME, KEY_USER, current);
	}

	public void setHeadportraitUrl(String headportraitUrl) {
		current.setHeadportraitUrl(headportraitUrl);
		SharedPreferencesUtils.setGson(context, NAME, KEY_USER, current);
	}

	public void setScore(int score) {
		current.setScore(score);
		SharedPreferencesUtils.setGson(context, NAME, KEY_USER, current);
	}

}
