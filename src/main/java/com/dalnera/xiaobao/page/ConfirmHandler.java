/*
 * The buttons of Page.confirm call these; each call runs inside PageManager.within for that page.
 */
package com.dalnera.xiaobao.page;

public interface ConfirmHandler {
	void confirm();

	void cancel();
}
