/*
 * Builds the event-log screen: a three-tab bar for all (全部详情), points (积分详情) and prize (中奖详情)
 * entries above an empty my_log_items container of width 0.97f, all inside a scrollable root with
 * over-scroll 50.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyEventLogs
{
	public static Element generate() throws Exception
	{
		// Besides each tab Div, every tab label Span has its own id ending in _str, so a caller
		// can restyle the text apart from the tab. goto_all starts as the active tab, with no
		// background of its own and 0xFFFFFFFF text.
		return new Div()	
		.append(
			new Div()	
			.append(
				new Div()	
				.append(
					new Div().append(
						new Span().setText("全部详情").setColor(0xFFFFFFFF).setSize(14).setId("goto_all_str")
					)
					.setHeight(35).setWidth(0.33f).setId("goto_all").setAlign(5, 2)
				)
				.append(
					new Div()
					.append(
						new Span().setText("积分详情").setColor(0xFFE4393C).setSize(14).setId("goto_points_str")
					)
						.setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFE4393C).setBorderWidth(0,1,0,0).setHeight(35).setWidth(0.33f).setId("goto_points").setAlign(5, 2)

				)
				.append(
					new Div()
					.append(
						new Span().setText("中奖详情").setColor(0xFFE4393C).setSize(14).setId("goto_redp_str")
					).setBackgroundColor(0xFFFFFFFF).setHeight(35).setWidth(0.33f).setId("goto_redp").setAlign(5, 2)
				)
				.setBackgroundColor(0xFFE4393C).setHeight( 39).setMargin(10,0,10,0).setRadius(2).setWidth(0.95f).setAlign(5, 2)
			).setWidth(1.0f).setAlign(5, 2)
		).append(
			new Div().append(
				new Div().setWidth(0.97f).setId("my_log_items")
			)
				.setAlign(5, 2)
		).setBackgroundColor(0xFFF7F5F2).setHeight(1.0f).setOverScroll(50).setScrollable(true).setId("top_page").setAlign(4, 1)
		;
	}
}
