/*
 * Builds the deposit-payment screen: a card titled 缴纳金额 showing the bid deposit (出价保证金) and
 * account balance (财务余额), a stepper for the amount, and a 立即缴纳 (pay now) bar with id
 * do_pay_deposit. The value Spans deposit and money start with no text, so figures appear only
 * once other code sets them. Unlike the list screens, the root makes no setScrollable call.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyDeposit
{
	public static Element generate() throws Exception
	{
			// The stepper row splits its width 0.25f, 0.5f, 0.25f, summing to 1.0f, between
			// btn_add, the amount Input and btn_sub. The Input is of type number, asks for at most
			// 10 characters and has no initial value. The + and - buttons use text sizes 38 and
			// 40.
			return new Div()	
		
		.append(new Div()	
			
			.append(new Div()	
				
			.append(new Div().append(
				new Div().append(
					new Span().setText("缴纳金额").setSize(15)
				).setMargin(10).setAlign(5, 1)
			).append(
				new Div()
				.append(new Div()
				.append(new Span().setText("出价保证金:").setColor(0xFFAAAAAA).setSize(13).setPadding(5))
				.append(new Span().setText("").setColor(0xFFFF0000).setId("deposit")).setAlign(4, 2)
				)	
				.append(new Div()
				.append(new Span().setText("财务余额:").setColor(0xFFAAAAAA).setSize(13).setPadding(5))
				.append(new Span().setText("").setColor(0xFFFF0000).setId("money")).setAlign(4, 2)
				).setBorderColor(0xFF596D89).setBorderWidth(1).setMargin(10).setWidth(0.8f).setAlign(5, 2)
				
			).append(
			
					new Div()
					.append(
						new Button().setBackgroundColor(0xFFF5F4F4).setHeight(40).setText("+").setTextColor(0xFF000000).setTextSize(38).setWidth(0.25f).setId("btn_add")
					)
					.append(new Div()
					.append(new Input().setColor(0xFF000000).setMaxLength(10).setType("number").setAttribute("value", "").setAttribute("size", "20").setId("amount")).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFBBBBBB).setBorderWidth(0,1,0,1).setHeight(40).setWidth(0.5f).setAlign(5, 2)
					)
					
					.append(								
						new Button().setBackgroundColor(0xFFF5F4F4).setHeight(40).setText("-").setTextColor(0xFF000000).setTextSize(40).setWidth(0.25f).setId("btn_sub")	
					)
					.setBackgroundColor(0xFFF5F4F4).setBorderColor(0xFFBBBBBB).setBorderWidth(1).setHeight(40).setMargin(10,15,15,15).setPadding(1).setWidth(0.8f).setAlign(4, 2)
			).setAlign(5, 1)				
			
			).setBackgroundColor(0xFFFFFFFF)
			.setBorderColor(0xFFEEEEEE)
			.setBorderWidth(1).setWidth(0.95f).setAlign(5, 1)
			)
	
			.append(
					new Div().append(
						new Span().setText("立即缴纳").setColor(0xFFFFFFFF).setSize(14)
					).setBackgroundColor(0xFF7CBA01).setHeight(45).setMargin(15,0,0,0).setRadius(4).setWidth(0.95f).setId("do_pay_deposit").setAlign(5, 2)
				)
				
			.setBorderColor(0xFFBBBBBB).setBorderWidth(2,0,0,0).setMargin(10,0,0,0).setWidth(0.95f).setAlign(5, 1)
			
		).setBackgroundColor(0xFFE6E6E6).setHeight(1.0f ).setId("top_page").setAlign(5, 1);		
	}
}
