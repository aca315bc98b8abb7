/*
 * Keeps two stores behind one singleton: read-only values loaded once from the config.properties
 * asset, and a private SharedPreferences file, "xiaobao", for values written at run time.
 * getInstance builds a new instance whenever Global's context has changed, so Global.init must run
 * first.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The app's settings: getProperty reads the file config.properties shipped in assets; put,
 * getInt and getString keep the runtime state across starts.
 */
public class Configuration {
	private static Configuration instance;

	private final Context owner = Global.getContext();
	private final Properties properties = new Properties();
	private final SharedPreferences state;

	private Configuration() {
		// The asset is read as UTF-8 so its non-ASCII values survive; Properties.load on a bare
		// stream would assume ISO-8859-1.
		try (Reader in = new InputStreamReader(owner.getAssets().open("config.properties"), "UTF-8")) {
			properties.load(in);
		} catch (Exception e) {
			// no settings file: every property reads as null
		}
		state = owner.getSharedPreferences("xiaobao", Context.MODE_PRIVATE);
	}

	public static synchronized Configuration getInstance() {
		if (instance == null || instance.owner != Global.getContext()) {
			instance = new Configuration();
		}
		return instance;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getString(String key, String defaultValue) {
		return state.getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return state.getInt(key, defaultValue);
	}

	public void put(String key, String value) {
		// commit writes synchronously before it returns. A key must be read back with the getter
		// of the type it was put with.
		state.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		state.edit().putInt(key, value).commit();
	}
}
