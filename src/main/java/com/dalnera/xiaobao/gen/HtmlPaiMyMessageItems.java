/*
 * Builds a message page inside a scrollable root with id top_page: a three-tab bar on top, an
 * empty list container with id my_message_items, and a hidden loading row with id load_more.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyMessageItems {
	public static Element generate() throws Exception{
		// Each tab is 0.33 wide, so together they fill 0.99 of the red bar. goto_bids and
		// goto_atts are white with red text, while goto_msgs sets no background and uses white
		// text, the reverse of the other two. The middle tab's one-sided red border divides it
		// from its neighbour.
		Div div4 = new Div()
		.setAlign(5,2)
		.append(new Div().setAlign(5,2).setWidth(0.33f)
				.setId("goto_bids")
				.setBackgroundColor(0xffffffff)
				.setHeight(35)
				.append(new Span().setText("参与的拍品").setColor(0xffe4393c).setSize(14)))
		.append(new Div().setAlign(5,2).setWidth(0.33f)
				.setId("goto_atts")
				.setHeight(35)
				.setBorderColor(0xffe4393c).setBorderWidth(0,0,0,1)
				.setBackgroundColor(0xffffffff)
				.append(new Span().setText("关注的拍品").setColor(0xffe4393c).setSize(14)))
		.append(new Div().setAlign(5,2).setWidth(0.33f)
				.setId("goto_msgs")
				.setHeight(35)
				.append(new Span().setText("留言的拍品").setColor(0xffffffff).setSize(14)))
		.setBackgroundColor(0xffe4393c).setRadius(2).setWidth(0.95f).setHeight(39).setMargin(10, 0, 10, 0);
		
		Div div1 = new Div()
		.setAlign(5,2)
		.append(div4)
		.setWidth(1.0f);
		
		Div div5 = new Div().setId("my_message_items");
		
		// The loading row puts an animated Gif beside the text 加载中···. It gets its margin, display
		// none and id only when appended below.
		Div div7 = new Div()
		.setAlign(4,1)
		.setBackgroundColor(0xffffffff)
		.append(new Div().setAlign(5,2).setBackgroundColor(0xffffffff).setHeight(60).append(new Div().append(new Gif().setWidth(200))).append(new Div().append(new Span().setText("加载中···").setColor(0xffaeaeae).setSize(15))));
		return new Div()
				.setAlign(4,1)
				.setId("top_page")
				.append(div1)
				.append(div5)
				.append(div7.setMargin(10, 0, 0, 0).setDisplay("none").setId("load_more"))
				.setOverScroll(50)
				.setScrollable(true)
				.setBackgroundColor(0xffffffff).setHeight(1f);
	}
}
