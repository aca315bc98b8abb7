/*
 * Callback that receives the page and the element for a click.
 */
package com.dalnera.xiaobao.event;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

public interface ClickEvent {
	void on(Page page, Element element);
}
