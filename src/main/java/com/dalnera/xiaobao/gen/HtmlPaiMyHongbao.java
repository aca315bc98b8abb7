/*
 * Builds a scrollable page with id top_page, nested twice, that holds a green help button with id
 * show_hongbao_help above an empty container with id hongbao_list.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyHongbao {
	public static Element generate() throws Exception{
		Div div0 = new Div()
		.setId("hongbao_list").setAlign(5, 1)
		;
		
		// The help button is appended before div0, so it stays above the list.
		Div div01 = new Div()
		.setAlign(5,1)
		.setWidth(0.95f)
		.append(new Div().setId("show_hongbao_help").append(new Span().setText("点击查看红包规则").setColor(0xffffffff).setPadding(5)).setMargin(10,0,10,0).setAlign(5, 2).setBackgroundColor(0xff33aa33))
		.append(div0);
		Div div12 = new Div()
		.setAlign(5,1)
		.setWidth(1f)
		.append(div01);

		return new Div()
				.setAlign(5,1)
				.append(div12)
				.setId("top_page")
				.setOverScroll(80)
				.setScrollable(true)
				.setHeight(1f)
				.setBackgroundColor(0xffffffff);
	}
}
