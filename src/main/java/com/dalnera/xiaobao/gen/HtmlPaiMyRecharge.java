/*
 * Builds the recharge page inside a root with id top_page. A white panel shows the balance span
 * with id money and a row of + and - buttons around a decimal input with id amount; a tiled strip
 * and a submit button with id do_recharge follow below.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyRecharge {
	public static Element generate() throws Exception{
		Div div1 = new Div()
		.setAlign(4,2)
		.append(new Span().setText("财务余额:").setColor(0xffaaaaaa).setSize(13).setPadding(5))
		.append(new Span().setText("").setId("money").setColor(0xffff0000));
		
		Div div2 = new Div()
		.setAlign(5,2)
		.setWidth(0.8f)
		.setMargin(10)
		.setBorderColor(0xff596d89).setBorderWidth(1)
		.append(div1);
		
		// The input sits in a 0.5-wide Div between two 0.25-wide buttons, which together fill 1.0
		// of the row. It is of type numberDecimal and takes at most 10 characters.
		Div div3 = new Div()
		.setAlign(4,2)
		.append(new Button().setBackgroundColor(0xff333333).setHeight(40).setText("+").setTextColor(0xffffffff).setTextSize(38).setWidth(0.25f).setId("btn_add"))
		.append(new Div().setWidth(0.5f).append(new Input().setType("numberDecimal").setColor(0xff000000).setValue("").setMaxLength(10).setAttribute("size", "20").setId("amount")).setAlign(5, 2).setBackgroundColor(0xffffffff).setHeight(40))
		.append(new Button().setBackgroundColor(0xff333333).setHeight(38).setText("-").setTextColor(0xffffffff).setTextSize(40).setWidth(0.25f).setId("btn_sub"))
		.setBackgroundColor(0xff333333)
		.setBorderWidth(1)
		.setHeight(40)
		.setWidth(0.8f)
		.setPadding(1)
		.setMargin(15, 10, 25, 10)
		.setBorderColor(0xff999999);
		
		
		
		// The panel border has width 1 on three sides and 0 on the fourth, set through the
		// four-argument setBorderWidth.
		Div div4 = new Div()
		.setAlign(5,1)
		.append(new Div().setAlign(5,1)
				.append(new Div().setAlign(5,1).setMargin(10).append(new Span().setText("充值金额").setSize(15)))
				.append(div2)
				.append(div3))
		.setWidth(0.95f)
		.setBackgroundColor(0xffffffff)
		.setBorderColor(0xffeeeeee)
		.setBorderWidth(1,1,0,1);
		Div div5 = new Div().setWidth(0.94f).setHeight(12).setBackgroundImage("res://bg_line1.png").setBackgroundSize(15, 12).setBackgroundRepeat(true, false).setBackgroundColor(0xffe6e6e6);
		Div div6 = new Div()
		.setBackgroundColor(0xff7cba01)
		.setRadius(4)
		.setAlign(5, 2)
		.setHeight(45).setId("do_recharge")
		.setMargin(15,0,0,0)
		.setWidth(0.95f).append(new Span().setText("立即充值").setColor(0xffffffff).setSize(14));
		Div div7 = new Div()
		.setAlign(5,1)
		.append(div4).append(div5).append(div6).setWidth(0.95f).setBorderColor(0xffbbbbbb).setBorderWidth(2,0,0,0).setMargin(10,0,0,0);
		return new Div()
				.setAlign(5,1)
				.setId("top_page")
				.append(div7)
				.setBackgroundColor(0xffe6e6e6).setHeight(1f);
	}
}
