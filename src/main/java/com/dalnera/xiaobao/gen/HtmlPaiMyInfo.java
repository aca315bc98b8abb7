/*
 * Builds the user-info page from fixed blocks composed bottom-up and returns a scrollable root
 * with id top_page. A bordered card stacks four half-width label/value pairs, a grey statistics
 * heading and two rows of half-width price pairs. Below the card come a VIP button and two
 * explanation blocks of an image and fixed rule text. Value spans start empty or as ￥-- and carry
 * ids such as user_name, buy_count and total_price.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiMyInfo {
	public static Element generate() throws Exception{
		// Only this pair wraps its spans in an inner full-width Div; the next three append their
		// label and value spans directly.
		Div div9 = new Div()
		.setAlign(4,2)
		.setPadding(8,8,4,8)
		.setWidth(0.5f)
		.append(new Div()
				.append(new Span().setText("用户名：").setColor(0xff999999).setSize(13))
				.append(new Span().setText("").setId("user_name")).setWidth(1f));
		Div div10 = new Div()
		.setPadding(8,8,4,8)
		.setWidth(0.5f)
		.append(new Span().setText("用户级别：").setColor(0xff999999).setSize(13))
		.append(new Span().setText("").setId("user_level"));
		Div div11 = new Div()
		.setPadding(8,8,4,8)
		.setWidth(0.5f)
		.append(new Span().setText("佣金比例：").setColor(0xff999999).setSize(13))
		.append(new Span().setText("").setId("user_radio"));
		// A fixed unit span follows the count span, and only the count is coloured 0xff0000ff.
		Div div12 = new Div()
		.setPadding(8,8,4,8)
		.setWidth(0.5f)
		.append(new Span().setText("买到拍品：").setColor(0xff999999).setSize(13))
		.append(new Span().setText("").setColor(0xff0000ff).setId("buy_count"))
		.append(new Span().setText("件"));
		// The heading row is full width with a fixed height of 30, and it has a border of width 1
		// on one side only, in the same colour as its background.
		Div div13 = new Div()
		.setAlign(4,2)
		.setWidth(1f)
		.setHeight(30)
		.setBackgroundColor(0xffdddddd)
		.setBorderColor(0xffdddddd).setBorderWidth(0,0,1,0)
		.append(new Span().setText("统计信息").setColor(0xff555555).setMargin(4));
		
		Div div17 = new Div()
		.setWidth(0.5f)
		.append(new Div().append(new Span().setText("购买金额：").setColor(0xff999999).setPadding(4)).setWidth(1f))
		.append(new Div().append(new Span().setText("￥--").setId("buy_total_price").setColor(0xffff3300).setSize(13).setPadding(4)).setWidth(1f));
		Div div18 = new Div()
		.setWidth(0.5f)
		.append(new Div().append(new Span().setText("销售总额：").setColor(0xff999999).setPadding(4)).setWidth(1f))
		.append(new Div().append(new Span().setText("￥--").setId("sell_total_price").setColor(0xffff3300).setSize(13).setPadding(4)).setWidth(1f));
		// div18 gets its one-sided border inside the append call, which separates the two 0.5-wide
		// halves.
		Div div19 = new Div()
		.setAlign(4,2)
		.setWidth(1f)
		.setBorderColor(0xffdddddd).setBorderWidth(0,0,1,0)
		.append(div17)
		.append(div18.setBorderColor(0xffdddddd).setBorderWidth(0,0,0,1));
		
		
		// Unlike the other label spans, this one carries its own id, current_price_str.
		Div div20 = new Div()
		.setWidth(0.5f)
		.append(new Div().append(new Span().setText("累计金额：").setColor(0xff999999).setPadding(4).setId("current_price_str")).setWidth(1f))
		.append(new Div().append(new Span().setText("￥--").setId("total_price").setColor(0xffff3300).setSize(13).setPadding(4)).setWidth(1f));
		Div div21 = new Div()
		.setWidth(0.5f)
		.append(new Div().append(new Span().setText("总出价：").setColor(0xff999999).setPadding(4)).setWidth(1f))
		.append(new Div().append(new Span().setText("￥--").setId("total_bid_count").setColor(0xff000000).setSize(13).setPadding(4)).setWidth(1f));
		// Same two-cell layout as div19, built the same way.
		Div div22 = new Div()
		.setAlign(4,2)
		.setWidth(1f)
		.setBorderColor(0xffdddddd).setBorderWidth(0,0,1,0)
		.append(div20)
		.append(div21.setBorderColor(0xffdddddd).setBorderWidth(0,0,0,1));
		// The card's content order follows the append calls: the four label/value pairs, then the
		// heading, then the two price rows. div13, div19 and div22 are set to full width again
		// here.
		Div div14 = new Div()
		.setAlign(5,1)
		.setBorderWidth(1)
		.setBorderColor(0xffeeeeee)
		.setWidth(0.95f)
		.setMargin(10,0,0,0)
		.append(div9).append(div10).append(div11).append(div12)
		.append(div13.setWidth(1f))
		.append(div19.setWidth(1f))
		.append(div22.setWidth(1f))
		.setBackgroundColor(0xffffffff);
		// The VIP button and its label carry separate ids, do_vip and do_vip_str.
		Div div15 = new Div()
		.setAlign(5,2)
		.setBackgroundColor(0xff7cba01)
		.setRadius(4)
		.setHeight(45).setId("do_vip")
		.setMargin(15,0,0,0)
		.setWidth(0.95f)
		.append(new Span().setText("升级VIP会员").setColor(0xffffffff).setSize(14).setId("do_vip_str"));
		
		Div div6 = new Div()
		.setAlign(4,1)
		.setMargin(10,0,0,0)
		.append(new Span().setText("佣金比例说明").setAttribute("color", "#").setBold(true).setWidth(1f))
		.append(new Image().setSrc("res://yongjin.png").setWidth(1f));
		// The rule text is hard-coded. Lines after the title are grey and full width, and only the
		// first of them gets padding.
		Div div7 = new Div()
		.setAlign(4,1)
		.append(new Span().setText("用户级别说明:").setAttribute("color", "#").setBold(true).setWidth(1f))
		.append(new Span().setText("1. 用户分为三个级别：初级、中级、高级；").setColor(0xff8c8c8c).setWidth(1f).setPadding(5, 0, 0, 0))
		.append(new Span().setText("2. 购买及售出累计总额 10000元以下(含10000元)为初级用户、购买及售出累计总额10000元(不含10000元)到150000元以内(含150000元)为中级用户、购买及售出累计总额150000元(大于150000元)以上为高级用户；").setColor(0xff8c8c8c).setWidth(1f))
		.append(new Span().setText("3. 购买和售出的金额是按照走网站担保交易并且彻底交割完毕来统计的，退货、线下交割等情况都不在统计范围内；").setColor(0xff8c8c8c).setWidth(1f))
		.append(new Span().setText("4. 此表佣金比例适合于买卖双方；").setColor(0xff8c8c8c).setWidth(1f))
		.append(new Span().setText("5. 所有佣金结算四舍五入到分(小数点后二位)；").setColor(0xff8c8c8c).setWidth(1f))
		.append(new Span().setText("6. 每一个佣金上限是指单笔订单支付时的佣金上限；").setColor(0xff8c8c8c).setWidth(1f))
		.append(new Span().setText("7. 对于有不良交易记录的用户，网站有权对其进行降级操作，直至取消用户权限；").setColor(0xff8c8c8c).setWidth(1f));

		Div div2 = new Div()
		.setAlign(4,1)
		.setMargin(10,0,0,0)
		.setWidth(0.95f).append(div6).append(div7);
		
		// The column order is card, then VIP button, then explanation.
		Div div1 = new Div()
		.setAlign(5,1)
		.append(div14)
		.append(div15)
		.append(div2);
		
		return new Div()
				.setAlign(4,1)
				.setId("top_page")
				.append(div1)
				.setScrollable(true)
				.setBackgroundColor(0xfff7f7f7).setHeight(1f);
	}
}
