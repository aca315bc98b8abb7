/*
 * Touch callbacks for each phase of a gesture, each given the page and the element.
 */
package com.dalnera.xiaobao.event;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public interface TouchEvent {
	void down(Page page, Element element);

	void up(Page page, Element element);

	void move(Page page, Element element);

	void cancel(Page page, Element element);
}
