/*
 * Persists strings, numbers, booleans and Gson-encoded user, token and app-property objects in one
 * private SharedPreferences file, through a single lazily created instance. Every keep method
 * writes through one shared editor and commits at once. The user, token and properties are also
 * held in memory after the first read, so later reads skip parsing. The token checks read that
 * cached token to tell whether it is still valid and how close it is to expiry.
 */
package com.galrevo.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.entity.User;
import com.galrevo.entity.AccessToken;

import java.util.Properties;

public class DataCache {
	protected static DataCache cache;

	/**
	 * Created on the first call and returned on every later one; subclasses can reach the
	 * constructor and the field.
	 */
	public static DataCache getInstance() {
		if (cache == null)
			cache = new DataCache();
		return cache;
	}

	public static final String CACHE_NAME = "APP_CACHE";
	private SharedPreferences sp = MyApplication.getInstance()
			.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	/**
	 * One editor is shared by every keep call, and each call commits straight away, which writes
	 * synchronously.
	 */
	private SharedPreferences.Editor editor = sp.edit();

	protected DataCache() {
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void keep(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String read(String key) {
		return sp.getString(key, null);
	}

	public String read(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void keepInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int readInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void keepLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long readLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void keepBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean readBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	protected Gson gson = new Gson();
	public static final String CACHE_USER = "CACHE_USER";
	protected User user;

	/**
	 * Updates the memory copy first. A null user is stored as a null string, which removes the
	 * key.
	 */
	public void keepUser(User user) {
		this.user = user;
		String userStr = null;
		if (user != null) {
			userStr = gson.toJson(user);
		}
		keep(CACHE_USER, userStr);
	}

	public User readUser() {
		// JSON is parsed only while no memory copy exists. Later reads return the same object
		// until keepUser or clear replaces it.
		if (user == null) {
			String userStr = read(CACHE_USER);
			if (userStr != null) {
				user = gson.fromJson(userStr, User.class);
			}
		}
		return user;
	}

	public static final String CACHE_TOKEN = "CACHE_TOKEN";
	private AccessToken token;

	public void keepToken(AccessToken token) {
		try {
			this.token = token;
			if (token != null) {
				keep(CACHE_TOKEN, gson.toJson(token));
			} else {
				// A null string removes the key, so readToken finds no token.
				keep(CACHE_TOKEN, null);
			}
		} catch (Exception e) {
		}
	}

	public AccessToken readToken() {
		if (token == null) {
			String tokenStr = read(CACHE_TOKEN);
			if (tokenStr != null) {
				token = gson.fromJson(tokenStr, AccessToken.class);
			}
		}
		return token;
	}

	public String readTokenKey() {
		AccessToken token = readToken();
		return token != null ? token.getAccess_token() : null;
	}

	/**
	 * True only when both token strings are non-empty and the expiry time, in milliseconds, is set
	 * (not -1) and still in the future.
	 */
	public boolean checkToken() {
		AccessToken token = readToken();
		return token != null
				&& !TextUtils.isEmpty(token.getAccess_token())
				&& !TextUtils.isEmpty(token.getRefresh_token())
				&& token.getExpiresTime() != -1
				&& token.getExpiresTime() > System.currentTimeMillis();
	}

	/**
	 * Returns -1 when the token fails the same checks as checkToken, 0 when under ten days
	 * (864,000,000 ms) remain, and 1 otherwise. For example, an expiry 3 days ahead gives 0 and
	 * one 20 days ahead gives 1.
	 */
	public int canRefresh() {
		AccessToken token = readToken();
		return token != null
				&& !TextUtils.isEmpty(token.getAccess_token())
				&& !TextUtils.isEmpty(token.getRefresh_token())
				&& System.currentTimeMillis() < token.getExpiresTime()
				&& token.getExpiresTime() != -1 ?
				(System.currentTimeMillis() > token.getExpiresTime() - 10
						* 24 * 60 * 60 * 1000L ? 0 : 1) : -1;
	}

	public static final String CACHE_APP = "CACHE_APP";
	private Properties app;

	/**
	 * Parsed from the stored JSON once, and stays null while no CACHE_APP value exists.
	 */
	public Properties readApp() {
		if (app == null) {
			String appStr = read(CACHE_APP);
			if (appStr != null) {
				app = gson.fromJson(appStr, Properties.class);
			}
		}
		return app;
	}

	public String readAppProperty(String key) {
		Properties app = readApp();
		String val = null;
		if (app != null) {
			val = app.getProperty(key);
		}
		return val;
	}

	/**
	 * Removes every key in the file, not only the ones named here, and drops the memory copies of
	 * the user and token.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
		user = null;
		token = null;
	}
}
