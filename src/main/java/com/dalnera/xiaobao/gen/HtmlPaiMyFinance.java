/*
 * Builds a scrollable finance page: a root with id top_page holds a 0.95-wide container with id
 * finance_list and no children.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlPaiMyFinance {
	public static Element generate() throws Exception{
		Div div0 = new Div()
		.setAlign(5,1)
		.append(new Div().setWidth(0.95f).setId("finance_list"));
		return new Div()
				.setAlign(4,1)
				.append(div0)
				.setScrollable(true)
				.setId("top_page")
				.setOverScroll(80)
				.setBackgroundColor(0xfff1f1f5);
	}
}
