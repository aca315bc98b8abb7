/*
 * Static holder of the application context and the logged-in user. login and logout write the user
 * to Configuration. getLoginUser rebuilds the user lazily, by reflection, from the saved JSON, so
 * a User subclass needs a public no-argument constructor.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;

import com.dalnera.xiaobao.bean.User;

import org.json.JSONObject;

/**
 * The application's shared state: its Context and the logged-in user. The login survives a restart:
 * the cookie token goes to Configuration "user-auth-token", the user to "login-user" as the user's
 * class, id, name and, for an app user that keeps one, its user_info JSON.
 */
public class Global {
	private static Context context;
	private static User loginUser;

	/** Takes the application's Context; a new application (a new process) starts logged out. */
	public static void init(Context c) {
		Context application = c.getApplicationContext();
		// Repeated calls with the same application keep the user; only a new context clears it,
		// and the next getLoginUser restores it.
		if (application != context) {
			context = application;
			loginUser = null;
		}
	}

	public static Context getContext() {
		return context;
	}

	public static User getLoginUser() {
		// A null from restore is not remembered, so every call tries again until a login is saved.
		if (loginUser == null) {
			loginUser = restore();
		}
		return loginUser;
	}

	public static void login(String token, User user) {
		loginUser = user;
		Configuration conf = Configuration.getInstance();
		conf.put("user-auth-token", token);
		try {
			JSONObject saved = new JSONObject().put("class", user.getClass().getName()).put("id", user.getUserId()).put("name", user.getUsername()).put("token", token);
			try {
				// getField finds only public fields, and putOpt skips a null value, in which case
				// "info" is absent.
				saved.putOpt("info", user.getClass().getField("user_info").get(user));
			} catch (NoSuchFieldException e) {
				// a user without user_info
			}
			conf.put("login-user", saved.toString());
		} catch (Exception e) {
			// Any other failure leaves an empty entry, which restore reads as no user.
			conf.put("login-user", "");
		}
	}

	public static void logout() {
		loginUser = null;
		Configuration.getInstance().put("user-auth-token", "");
		Configuration.getInstance().put("login-user", "");
	}

	private static User restore() {
		try {
			JSONObject saved = new JSONObject(Configuration.getInstance().getString("login-user", ""));
			User user = (User) Class.forName(saved.getString("class")).newInstance();
			user.setUserId(saved.getInt("id"));
			user.setUsername(saved.getString("name"));
			if (saved.has("info")) {
				// A subclass that has a user_info field must also have a public
				// setUserInfo(JSONObject), or the whole restore yields null.
				user.getClass().getMethod("setUserInfo", JSONObject.class).invoke(user, saved.getJSONObject("info"));
			}
			if (saved.has("token")) {
				try {
					user.getClass().getMethod("setCookieToken", String.class).invoke(user, saved.getString("token"));
				} catch (NoSuchMethodException e) {
					user.setAuthtoken(saved.getString("token"));
				}
			}
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
