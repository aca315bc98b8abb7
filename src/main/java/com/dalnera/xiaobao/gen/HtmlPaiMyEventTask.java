/*
 * Builds the event-task screen: a header strip with the current-points label (我的当前积分) and a
 * user_points value that starts at 0, a card with a 我的任务 (my tasks) heading, an empty my_task_list
 * container and a fixed note about daily sign-in, then a row of three buttons. The whole layout
 * sits in a 0.9f-wide column inside the top_page root, which, unlike the list screens, is not made
 * scrollable.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyEventTask
{
	public static Element generate() throws Exception
	{
		// The button row splits 0.33f, 0.34f and 0.33f, summing to 1.0f. The first two buttons,
		// 签到领积分 (sign in for points) and 积分/红包详情 (points and red-packet details), are wrapped in A
		// elements with page hrefs, so their navigation is declared here. The third, 马上摇奖 (draw
		// now), is a plain Div with id do_shark and no href, so this tree gives it no action
		// beyond its id. The note about earning 100 points by signing in between 19:00 and 20:00
		// is static text, and nothing here enforces it.
		return new Div()
			.append(
				new Div().append(
					new Div()
					.append(
						new Div().append(
							new Div()
							.append(
								new Span().setText("我的当前积分").setColor(0xFFFFFFFF).setPadding(0,20,0,0)
							).setWidth(0.35f).setAlign(6, 2)
						)
						.append(
							new Div().append(
								new Span().setText("0").setBold(true).setColor(0xFFFFFFFF).setId("user_points")
							).setBorderColor(0xFFFFFFFF).setBorderWidth(0,0,0,1).setWidth(0.65f).setAlign(5, 2)
						).setBackgroundColor(0x4C000000).setHeight(45).setMargin(5,0,5,0).setAlign(4, 2)
					)
					.append(
						new Div().append(
							new Div().append(
								new Div()
								.append(
									new Image().setHeight(20).setSrc("res://event_task.png").setWidth(20)
								)
								.append(
									new Span().setText("我的任务").setColor(0xFF3E484D).setSize(13).setWidth(-3).setPaddingLeft(5)
								).setPadding(8,8,8,5).setAlign(4, 2)
							).setBorderColor(0xFFD5D5D5).setBorderWidth(0,0,1,0).setAlign(4, 2)
						).append(
							new Div().setId("my_task_list")
						).append(
							new Div().append(
								new Div().append(
									new Span().setText("活动期间每天19时至20时之间，签到获取100积分").setColor(0xFF485155).setWidth(-3).setPaddingLeft(5)
								).setPadding(8,8,8,5).setAlign(4, 2)
							).setAlign(4, 2)
						).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFD9D8D8).setBorderWidth(1).setAlign(4, 2)
					)
					.append(
						new Div()
						.append(
							new Div()
							.append(
								new A().append(
									new Div().append(
										new Span().setText("签到领积分").setColor(0xFFFFFFFF)
									).setBackgroundColor(0xFF33AA33).setHeight(35).setRadius(4).setWidth(0.9f).setAlign(5, 2)
								).setHref("page://com.dalnera.pai.SignIntoPoints")
							).setWidth(0.33f).setAlign(4, 2)
						)
						.append(
							new Div()
							.append(
								new A().append(
									new Div().append(
										new Span().setText("积分/红包详情").setColor(0xFFFFFFFF)
									).setBackgroundColor(0xFF335B64).setHeight(35).setRadius(4).setWidth(0.9f).setAlign(5, 2)
								).setHref("page://com.dalnera.pai.MyEventLogs")						
							).setWidth(0.34f).setAlign(5, 2)
							
						).append(
							new Div()
							.append(
								new Div().append(
									new Span().setText("马上摇奖").setColor(0xFFFFFFFF)
								).setBackgroundColor(0xFFE4393C).setHeight(35).setRadius(4).setWidth(0.9f).setId("do_shark").setAlign(5, 2)
							).setWidth(0.33f).setAlign(6, 2)
							
						).setHeight(35).setMarginTop(15)
						
					).setWidth(0.9f)
				).setMarginTop(10).setAlign(5, 2)
			)
			.setBackgroundColor(0xFFF7F5F2).setHeight(1.0f).setId("top_page").setAlign(4, 1)
		;
	}
}
