/*
 * The login form: an AccountForm that does not register and whose success calls onLoginSuccess,
 * which does nothing here and is meant to be overridden.
 */
package com.dalnera.xiaobao.page;

/** The login page: on a login the user service accepts, onLoginSuccess(uid, username, token). */
public class Login extends AccountForm {

	@Override
	String heading() {
		return "登 录";
	}

	@Override
	boolean registers() {
		return false;
	}

	@Override
	void succeed(int uid, String username, String token) {
		onLoginSuccess(uid, username, token);
	}

	public void onLoginSuccess(int uid, String username, String token) {
	}
}
