/*
 * Builds a scrollable list screen: an empty container my_attention_scenes, and below it a
 * load_more row with a Gif and 加载中··· text that starts hidden through setDisplay("none"). The root
 * sets over-scroll to 50.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyAttentionScenes
{
	public static Element generate() throws Exception
	{
		return new Div()
			.append(
				new Div().setId("my_attention_scenes")
			).append(
				new Div().append(
					new Div().append(
						new Gif().setWidth(200)
					).append(
						new Span().setText("加载中···").setColor(0xFFAEAEAE).setSize(15)
					).setBackgroundColor(0xFFFFFFFF).setHeight(60).setAlign(5, 2)
				).setBackgroundColor(0xFFFFFFFF).setMargin(10,0,0,0).setId("load_more").setDisplay("none").setAlign(4, 1)
			).setBackgroundColor(0xFFFFFFFF).setOverScroll(50).setScrollable(true).setId("top_page").setAlign(4, 1)
		;
	}
}
