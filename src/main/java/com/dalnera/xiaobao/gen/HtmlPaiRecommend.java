/*
 * Builds a fixed page tree: an outer page holding a scrollable container that wraps an empty list
 * element with id item_list.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlPaiRecommend {
	
	public static Element generate() throws Exception {
		// Nothing here is bound from data, so item_list is created with no children.
		return new Div()
			.append(new Div()
				.append(new Div()
					.append(new Div().setId("item_list"))
					.setId("item_list_top")
				).setHeight(1.0f)
				.setOverScroll(50)
				.setScrollable(true)
				.setId("main_scroll")
			).setBackgroundColor(0xFFE6E6E6)
			.setId("top_page")
			.setAlign(4, 1);
	}
}
