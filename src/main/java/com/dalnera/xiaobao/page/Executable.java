/*
 * Page.traverse calls this once for each element whose id matches.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.ui.Element;

public interface Executable {
	void modify(Element element);
}
