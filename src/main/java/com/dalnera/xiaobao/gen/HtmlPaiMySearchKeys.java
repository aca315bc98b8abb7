/*
 * Builds a page on a black background whose only content is an empty 0.95-wide container with id
 * history_list, inside a root with id top_page.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlPaiMySearchKeys {
	public static Element generate() throws Exception{
		Div div0 = new Div()
		.setWidth(0.95f)
		.setId("history_list")
		;
		
		Div div01 = new Div()
		.setAlign(5,1)
		.append(div0);

		return new Div()
				.setAlign(4,1)
				.append(div01)
				.setId("top_page")
				.setBackgroundColor(0xFF000000);
	}
}
