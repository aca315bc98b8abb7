/*
 * Callback that takes a URL string when a redirect happens.
 */
package com.dalnera.xiaobao.event;

public interface RedirectEvent {
	void on(String url);
}
