/*
 * Key press and release callbacks, each given the page, the element and the key code.
 */
package com.dalnera.xiaobao.event;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public interface KeyEvent {
	/** Returns true when the key is consumed. */
	boolean down(Page page, Element element, int keyCode);

	void up(Page page, Element element, int keyCode);
}
