/*
 * Builds the orders page: a five-tab state bar above a scrollable area with id top_scroll, which
 * holds an empty list with id my_order_items, all under a root with id top_page. Each tab has id
 * state_N, a state attribute set to the same N, and a text span with id state_str_N.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyOrders {
	public static Element generate() throws Exception{
		// Tab 0 is the only tab with dark red text and a one-sided border; the other four use grey
		// text and no border.
		Div div1 = new Div()
		.setAlign(5, 2)
		.setAttribute("state", "0")
		.setHeight(35)
		.setPadding(5,0,5,0)
		.setId("state_0")
		.setWidth(0.2f)
		.append(new Span().setText("全部").setColor(0xffa40000).setSize(14).setId("state_str_0"))
		.setBorderColor(0xffa40000).setBorderWidth(0,0,1,0)
		.setAlign(5, 2);
		// Only tabs 9 and 1 carry an extra Image, with ids ocd_wcn and ocd_wpn. Neither image has
		// a source set, and each is placed with setTop(5) and setRight(2).
		Div div2 = new Div()
		.setAlign(5, 2)
		.setAttribute("state", "9")
		.setHeight(35)
		.setPadding(5,0,5,0)
		.setId("state_9")
		.setWidth(0.2f)
		.append(new Span().setText("待下单").setColor(0xff797979).setSize(14).setId("state_str_9"))
		.append(new Image().setId("ocd_wcn").setHeight(15).setWidth(15).setTop(5).setRight(2))
		.setAlign(5, 2);
		Div div3 = new Div()
		.setAlign(5, 2)
		.setAttribute("state", "1")
		.setHeight(35)
		.setPadding(5,0,5,0)
		.setId("state_1")
		.setWidth(0.2f)
		.append(new Span().setText("待付款").setColor(0xff797979).setSize(14).setId("state_str_1"))
		.append(new Image().setId("ocd_wpn").setHeight(15).setWidth(15).setTop(5).setRight(2))
		.setAlign(5, 2);
		Div div4 = new Div()
		.setAlign(5, 2)
		.setHeight(35)
		.setAttribute("state", "4")
		.setPadding(5,0,5,0)
		.setId("state_4")
		.setWidth(0.2f)
		.append(new Span().setText("待收货").setColor(0xff797979).setSize(14).setId("state_str_4"))
		.setAlign(5,2);
		Div div5 = new Div()
		.setAlign(5, 2)
		.setHeight(35)
		.setAttribute("state", "5")
		.setPadding(5,0,5,0)
		.setId("state_5")
		.setWidth(0.2f)
		.append(new Span().setText("已完成").setColor(0xff797979).setSize(14).setId("state_str_5"))
		.setAlign(5, 2);
		// The five tabs are 0.2 wide each, so they fill the bar exactly. Their order here is 0, 9,
		// 1, 4, 5, not numeric.
		Div div6 = new Div()
		.setAlign(4, 1)
		.setBackgroundColor(0xffffffff).append(div1).append(div2).append(div3).append(div4).append(div5);
		
		Div div = new Div().setHeight(-3).setOverScroll(80).setId("top_scroll").setScrollable(true).setAlign(4, 1).append(new Div().setId("my_order_items"));
		return new Div()
				.setAlign(4,1)
				.setId("top_page")
				.append(div6).append(div)
				.setBackgroundColor(0xfff1f1f5).setHeight(1f);
	}
}
