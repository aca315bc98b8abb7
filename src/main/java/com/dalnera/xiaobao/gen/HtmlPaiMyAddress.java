/*
 * Builds the widget tree for an address-entry form: a card titled 地址信息 with rows for real name,
 * mobile number, optional landline, postcode, region and street address, followed by a 保存 (save)
 * bar with id do_save. The whole tree is one fluent expression in which each append adds a child
 * and each setter returns the same element, so the closing parentheses alone decide the nesting.
 * Fields carry ids such as txt_realname, txt_mobile, select_province and txt_address, which let
 * code holding the returned tree find them; nothing in this file reads or fills them.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Option;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

/**
 * Holds no state; its one static method builds the tree from new elements on every call, so a
 * caller may change one result without affecting the next.
 */
public class HtmlPaiMyAddress
{
	/**
	 * Each data row pairs a label Div of width 0.2f with a field Div of width 0.8f, so the two add
	 * up to 1.0f. The region row instead splits 0.2f label, 0.2f select and 0.6f for the dy_city
	 * Div, which has no children here and must be filled after this method returns. Only the rows
	 * after the first call setBorderWidth(1,0,0,0), so each later row draws a one-unit border on
	 * one side and the first draws none.
	 */
	public static Element generate() throws Exception
	{
		// Nesting from the outside in: the scrollable top_page root, a column wrapper, the
		// 0.95f-wide card (header plus a body of six rows), then the do_save bar, whose label Span
		// has its own id do_save_str. The province Select lists 35 regions after a 选择省份 prompt
		// option, and each region option uses its text as its value, so the selected value is the
		// name shown. The address Textarea, of height 80, sets its text colour through
		// setAttribute("text-color", ...) rather than the setColor call the Inputs use.
		return new Div()	
		.append(new Div()	
		.append(new Div()	
		
		.append(new Div()	
		.append(new Span().setText("地址信息").setColor(0xFF555555).setMargin(4))
		.setBackgroundColor(0xFFDDDDDD).setBorderColor(0xFFDDDDDD).setBorderWidth(0,0,1,0).setHeight(30).setWidth(1.0f).setAlign(4, 2)
		)
		
		.append(new Div()	
		
		.append(new Div()
		.append(new Div().append(new Span().setText("真实姓名：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(new Div().append(new Input().setColor(0xFF333333).setType("text").setWidth(1.0f).setId("txt_realname"))
			.setWidth(0.8f)
		).setWidth(1.0f)
		)
		
		.append(new Div()
		.append(new Div().append(new Span().setText("手机号码：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(new Div().append(new Input().setColor(0xFF333333).setType("text").setWidth(1.0f).setId("txt_mobile"))
			.setWidth(0.8f)
		).setBorderColor(0xFFDDDDDD).setBorderWidth(1,0,0,0).setWidth(1.0f)
		)
		
		.append(new Div()
		.append(new Div().append(new Span().setText("固话(选填)：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(new Div().append(new Input().setColor(0xFF333333).setType("text").setWidth(1.0f).setId("txt_telephone"))
			.setWidth(0.8f)
		).setBorderColor(0xFFDDDDDD).setBorderWidth(1,0,0,0).setWidth(1.0f)
		)
		
		.append(new Div()
		.append(new Div().append(new Span().setText("邮 编：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(new Div().append(new Input().setColor(0xFF333333).setType("text").setWidth(1.0f).setId("txt_postcode"))
			.setWidth(0.8f)
		).setBorderColor(0xFFDDDDDD).setBorderWidth(1,0,0,0).setWidth(1.0f)
		)
		
		.append(new Div()
		.append(new Div().append(new Span().setText("地 区：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(new Div().append(new Select()	
		.append(new Option().setText("选择省份").setValue(""))
		.append(new Option().setText("北京").setValue("北京"))
		.append(new Option().setText("上海").setValue("上海"))
		.append(new Option().setText("重庆").setValue("重庆"))
		.append(new Option().setText("安徽").setValue("安徽"))
		.append(new Option().setText("福建").setValue("福建"))
		.append(new Option().setText("甘肃").setValue("甘肃"))
		.append(new Option().setText("广东").setValue("广东"))
		.append(new Option().setText("广西").setValue("广西"))
		.append(new Option().setText("贵州").setValue("贵州"))
		.append(new Option().setText("海南").setValue("海南"))
		.append(new Option().setText("河北").setValue("河北"))
		.append(new Option().setText("黑龙江").setValue("黑龙江"))
		.append(new Option().setText("河南").setValue("河南"))
		.append(new Option().setText("香港").setValue("香港"))
		.append(new Option().setText("湖北").setValue("湖北"))
		.append(new Option().setText("湖南").setValue("湖南"))
		.append(new Option().setText("江苏").setValue("江苏"))
		.append(new Option().setText("江西").setValue("江西"))
		.append(new Option().setText("吉林").setValue("吉林"))
		.append(new Option().setText("辽宁").setValue("辽宁"))
		.append(new Option().setText("澳门").setValue("澳门"))
		.append(new Option().setText("内蒙古").setValue("内蒙古"))
		.append(new Option().setText("宁夏").setValue("宁夏"))
		.append(new Option().setText("青海").setValue("青海"))
		.append(new Option().setText("山东").setValue("山东"))
		.append(new Option().setText("山西").setValue("山西"))
		.append(new Option().setText("陕西").setValue("陕西"))
		.append(new Option().setText("四川").setValue("四川"))
		.append(new Option().setText("台湾").setValue("台湾"))
		.append(new Option().setText("天津").setValue("天津"))
		.append(new Option().setText("新疆").setValue("新疆"))
		.append(new Option().setText("西藏").setValue("西藏"))
		.append(new Option().setText("云南").setValue("云南"))
		.append(new Option().setText("浙江").setValue("浙江"))
		.append(new Option().setText("海外").setValue("海外"))
		.setWidth(55).setId("select_province").setHeight(30)
		)
			.setWidth(0.2f)
		).append(new Div().setWidth(0.6f).setId("dy_city"))
		.setBorderColor(0xFFDDDDDD).setBorderWidth(1,0,0,0).setWidth(1.0f)
		)
		
		.append(new Div()
		.append(new Div().append(new Span().setText("地 址：").setColor(0xFF999999).setPadding(4))
			.setWidth(0.2f)
		)
		.append(
			new Div()
			.append(
				new Textarea().setText("").setWidth(0.8f).setAttribute("text-color", "#333333").setId("txt_address").setHeight(80)
			).setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFCCCCCC).setBorderWidth(1)
			.setMargin(10).setRadius(4).setWidth(0.8f).setAlign(4, 1)
		)
		.setBorderColor(0xFFDDDDDD).setBorderWidth(1,0,0,0).setWidth(1.0f)
		)
		
		.setBorderColor(0xFFDDDDDD).setBorderWidth(0,0,1,0).setWidth(1.0f).setAlign(4, 2)
		)
		
		.setBackgroundColor(0xFFFFFFFF).setBorderColor(0xFFEEEEEE).setBorderWidth(1).setMargin(10,0,0,0).setWidth(0.95f).setAlign(5, 1)
		)
		
		.append(
			new Div()
			.append(
				new Span().setText("保 存").setColor(0xFFFFFFFF).setSize(14).setId("do_save_str")
			).setBackgroundColor(0xFF7CBA01).setHeight(45).setMargin(15,0,0,0).setRadius(4).setWidth(0.95f).setId("do_save").setAlign(5, 2)
		)
		
		.setAlign(5, 1)
		).setBackgroundColor(0xFFF7F7F7).setHeight(1.0f).setScrollable(true).setId("top_page").setAlign(4, 1);
	}
}
