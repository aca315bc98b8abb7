/*
 * Callback that takes one message string to handle.
 */
package com.dalnera.xiaobao.event;

public interface JavascriptInterface {
	void handle(String message);
}
