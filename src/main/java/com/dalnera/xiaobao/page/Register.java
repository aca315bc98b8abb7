package com.dalnera.xiaobao.page;

/** The registration page: once the user service creates the user, onRegisterSuccess(uid, username, token). */
public class Register extends AccountForm {

	@Override
	String heading() {
		return "注 册";
	}

	@Override
	boolean registers() {
		return true;
	}

	@Override
	void succeed(int uid, String username, String token) {
		onRegisterSuccess(uid, username, token);
	}

	public void onRegisterSuccess(int uid, String username, String token) {
	}
}
