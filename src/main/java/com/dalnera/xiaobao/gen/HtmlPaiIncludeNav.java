package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields and no state; generate is its only member.
 */
public class HtmlPaiIncludeNav {
	/**
	 * Declared to throw Exception, so callers must catch or propagate it; it returns the bar's
	 * root Div.
	 */
	public static Element generate() throws Exception {
		 // Each tab Div has width 0.2f, so the five widths add up to the 1.0f given to the bar,
		 // and each tab has height 55 like the bar. setHref and the main_nav_href ids come after
		 // the tab Div's closing ")", so they set the A. Only Discover and My add an 18 by 18
		 // Image with no src (ocd_dis, ocd_my), placed by setTop(0) and setRight(10) and hidden by
		 // setDisplay("none"). Only the fourth href has a query, zck=1.
		 return /**导航**/
        new Div()
        	.append(new A()
				.append((new Div())
						.append((new Image()).setSrc("res://nav_home.png").setWidth(35).setId("main_nav_1"))
						.append((new Div()).append((new Span()).setText("首页").setColor(-6316129).setSize(12).setId("main_nav_span1")).setHalign(5))
						.setHeight(55)
							.setMargin(2, 0, 0, 0)
								.setWidth(0.2f)
									.setId("mnav_1")
										.setAlign(5,+2))
											.setHref("page://com.dalnera.pai.Index").setId("main_nav_href1")
			)
        	.append(new A()
				.append((new Div())
						.append((new Image()).setSrc("res://nav_discovery.png").setWidth(35).setId("main_nav_2"))
						.append((new Div()).append((new Span()).setText("发现").setColor(-6316129).setSize(12).setId("main_nav_span2")).setHalign(5))
						.append((new Image()).setHeight(18).setWidth(18).setTop(0).setRight(10).setId("ocd_dis").setDisplay("none"))
						.setHeight(55)
							.setMargin(2, 0, 0, 0)
								.setWidth(0.2f)
									.setId("mnav_2")
										.setAlign(5,+2))
											.setHref("page://com.dalnera.pai.Discovery").setId("main_nav_href2")
			)
        	.append(new A()
				.append((new Div())
						.append((new Image()).setSrc("res://nav_kind.png").setWidth(35).setId("main_nav_3"))
						.append((new Div()).append((new Span()).setText("分类").setColor(-6316129).setSize(12).setId("main_nav_span3")).setHalign(5))
						.setHeight(55)
							.setMargin(2, 0, 0, 0)
								.setWidth(0.2f)
									.setId("mnav_3")
										.setAlign(5,+2))
											.setHref("page://com.dalnera.pai.MainKind").setId("main_nav_href3")
			)
        	.append(new A()
				.append((new Div())
						.append((new Image()).setSrc("res://nav_org.png").setWidth(35).setId("main_nav_4"))
						.append((new Div()).append((new Span()).setText("官方场").setColor(-6316129).setSize(12).setId("main_nav_span4")).setHalign(5))
						.setHeight(55)
							.setMargin(2, 0, 0, 0)
								.setWidth(0.2f)
									.setId("mnav_4")
										.setAlign(5,+2))
											.setHref("page://com.dalnera.pai.search.Scenes?zck=1").setId("main_nav_href4")
			)
        	.append(new A()
				.append((new Div())
						.append((new Image()).setSrc("res://nav_my.png").setWidth(35).setId("main_nav_5"))
						.append((new Div()).append((new Span()).setText("我的").setColor(-6316129).setSize(12).setId("main_nav_span5")).setHalign(5))
						.append((new Image()).setHeight(18).setWidth(18).setTop(0).setRight(10).setId("ocd_my").setDisplay("none"))
							.setHeight(55)
								.setMargin(2, 0, 0, 0)
									.setWidth(0.2f)
										.setId("mnav_5")
											.setAlign(5,+2))
												.setHref("page://com.dalnera.pai.My").setId("main_nav_href5")
			)
        	.setBackgroundColor(Color.BLACK)
        		.setBorderColor(-2236963)
        			.setBorderWidth(1,0,0,0)
        				.setHeight(55)
        					.setWidth(1.0f)
        						.setAlign(5, +2);
    }
}
