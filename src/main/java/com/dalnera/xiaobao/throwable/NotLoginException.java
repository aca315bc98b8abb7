package com.dalnera.xiaobao.throwable;

public class NotLoginException extends Exception {
	public NotLoginException(String message) {
		super(message);
	}
}
