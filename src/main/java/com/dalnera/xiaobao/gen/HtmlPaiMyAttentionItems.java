/*
 * Builds the followed-items screen: a three-tab bar (参与的拍品, 关注的拍品, 留言的拍品 with ids goto_bids,
 * goto_atts, goto_msgs), an empty list container my_attentions_items, and a hidden loading row
 * load_more holding a Gif and 加载中··· text.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyAttentionItems
{
	public static Element generate() throws Exception
	{
		// The active tab is marked by swapping colour values: goto_atts sets no background, so the
		// bar's 0xFFE4393C lies behind it, and its text uses 0xFFFFFFFF, while the other two tabs
		// reverse that pair. load_more starts with display none, and the root enables over-scroll
		// of 50.
		return new Div()	
		.append(new Div()	
			.append(new Div()	
			
		.append(new Div()	
			.append(
				new Span().setText("参与的拍品").setColor(0xFFE4393C).setSize(14)
			).setBackgroundColor(0xFFFFFFFF).setHeight(35).setWidth(0.33f).setId("goto_bids").setAlign(5, 2)
		).append(
			new Div().append(
				new Span().setText("关注的拍品").setColor(0xFFFFFFFF).setSize(14)
			).setHeight(35).setWidth(0.33f).setId("goto_atts").setAlign(5, 2)
			
		).append(
			new Div()	
			.append(
				new Span().setText("留言的拍品").setColor(0xFFE4393C).setSize(14)
			).setBackgroundColor(0xFFFFFFFF).setHeight(35).setWidth(0.33f).setId("goto_msgs").setAlign(5, 2)
				
		)
				.setBackgroundColor(0xFFE4393C).setHeight( 39).setMargin(10,0,10,0).setRadius(2).setWidth(0.95f).setAlign(5, 2)
			).setWidth(1.0f).setAlign(5, 2)

		)
		.append(
			new Div().setId("my_attentions_items")
		)
		
		.append(
			new Div().append(
				new Div().append(
					new Gif().setWidth(200)
				).append(
						new Span().setText("加载中···").setColor(0xFFAEAEAE).setSize(15)
				).setBackgroundColor(0xFFFFFFFF).setHeight(60).setAlign(5, 2)
			).setBackgroundColor(0xFFFFFFFF).setMargin(10,0,0,0).setId("load_more").setDisplay("none").setAlign(4, 1)
		)
		
		.setBackgroundColor(0xFFFFFFFF).setOverScroll(50).setScrollable(true).setId("top_page").setAlign(4, 1)
		;
	}
}
