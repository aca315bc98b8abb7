/*
 * Builds the feedback form as a tree of UI elements and returns its root; it takes no input and
 * keeps no state. A label, a text area with id feed_back_msg, a submit block with id btn_pub and a
 * call-for-help bar with id call_for_help are stacked in one inner container, which is wrapped by
 * a root with id top_page.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class HtmlPaiMyFeedback {
	public static Element generate() throws Exception{
		// The call-for-help bar splits into children 0.35 and 0.65 wide, which add up to 1.0. The
		// btn_pub id sits on the outer wrapper, not on the coloured inner block.
		Div div6 = new Div()
		.setAlign(4,1)
		.setWidth(0.95f)
		.append(new Div().append(new Span()
				.setText("反馈内容：")
				.setColor(0xff555555)
				.setSize(15)
				).setMarginTop(20))
		.append(new Div().append(new Textarea()
						.setText("")
						.setTextSize(15)
						.setWidth(1f)
						.setAttribute("text-color", "#000000")
						.setId("feed_back_msg")
						.setHeight(90)
						).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFFFA07A).setBorderWidth(1).setRadius(2).setMarginTop(10).setAlign(4, 1))
        .append(new Div().append(new Div().append(new Span().setText("提   交").setColor(0xFFFFFFFF).setSize(14))
        		.setBackgroundColor(0xFF335B64).setHeight(45).setMargin(15,0,0,0)
      		.setRadius(4).setAlign(5, 2)).setMarginTop(15).setAlign(5, 2).setId("btn_pub"))
		.append(new Div().append(new Div().setWidth(0.35f).setAlign(6, 2).append(new Span().setText("客服电话").setColor(0xffffffff).setPadding(0,10,0,0)))
				.append(new Div().setWidth(0.65f).setAlign(5, 2).setBorderColor(0xffffffff).setBorderWidth(0,0,0,1).append(new Span().setText("010-55550100").setColor(0xffffffff)))
				.setRadius(4).setMarginTop(20).setAlign(4, 2).setBackgroundColor(0xff33aa33).setWidth(1f).setHeight(45).setId("call_for_help")
				);
		
		return new Div()
				.setAlign(5,1)
				.append(div6)
				.setId("top_page")
				.setHeight(1f)
				.setBackgroundColor(0xFFFFFFFF);
	}
}
