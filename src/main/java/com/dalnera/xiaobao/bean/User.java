/*
 * Holds the user's id, name and token: id starts at -1, name at "" and token at null, and the
 * setters return this so calls can chain.
 */
package com.dalnera.xiaobao.bean;

/** The logged-in user as the framework knows it; the app extends it with its own fields. */
public class User {
	private int userId = -1;
	private String username = "";
	private String authtoken;

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public User setUserId(int id) {
		userId = id;
		return this;
	}

	public User setUsername(String username) {
		this.username = username;
		return this;
	}

	public User setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
		return this;
	}
}
