/*
 * Builds a filter panel as an element tree. A full-height root, id filter_more, holds a panel of
 * width 0.85F. The panel has a black header with a title, a reset cell (filter_reset) and a done
 * cell (filter_ok), and below it a scrollable body. The body holds three drop-down lists,
 * select_kind, select_state and select_zck, each starting with a 全部 option whose value is the
 * empty string. After them come an empty hidden dynamic_filter box, a 已选条件 label and an empty
 * select_info box. No handlers are attached here; only ids, option texts and option values are
 * fixed.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Option;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds no state and has only the static generate method, so it is used without creating an
 * instance.
 */
public class HtmlPaiListFilterMore {
	/**
	 * Returns a newly built tree on each call. Anything the setters or append throw propagates,
	 * because nothing here catches it. The header widths are a 0.6F title, two 0.05F split images
	 * and two 0.15F buttons, totalling 1.0F. In each select row, the label takes 0.5F and the
	 * select column takes 0.5F. Inside that column, the list takes 0.82F and the arrow image
	 * 0.18F.
	 */
	public static Element generate() throws Exception{
		// The bracket nesting decides the boxes. The kind row closes its own white bordered box.
		// The state row stays open, so the Hr, the 出品方 label and select_zck are appended into that
		// same box, which only then gets its background, border and radius. Moving one closing
		// parenthesis would split or merge these boxes. Option positions differ from option
		// values: select_state uses 0, 1, 5, 6 and 7, so its fourth option, 已成交, has the value 5.
		// select_kind uses 1 to 11 and select_zck uses 1 to 3, each after the empty-valued first
		// option.
		return(new Div().append(
                new Div().append(new Div().append(new Div().append(new Span().setText("筛选").setColor(Color.WHITE).setSize(15)).setAlign(4, 2).setHeight(45).setPadding(5).setWidth(0.6F))
                        .append(new Div().setAlign(5, 2).setHeight(45).setWidth(0.05F).append(new Image().setSrc("res://split.png")))
							.append(new Div().append(new Span().setText("重置").setColor(Color.WHITE).setSize(15).setPadding(0, 0, 0, 5)).setAlign(5, 2).setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.15F).setId("filter_reset"))
							.append(new Div().setAlign(5, 2).setHeight(45).setWidth(0.05F).append(new Image().setSrc("res://split.png")))
							.append(new Div().append(new Span().setText("完成").setColor(Color.WHITE).setSize(15).setPadding(0, 0, 0, 5)).setAlign(5, 2).setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.15F).setId("filter_ok")).setAlign(4, 1).setBackgroundColor(Color.BLACK).setHeight(45))
                .append(new Div().append(new Div().append(new Div().append(new Div().append(new Span().setText("选择类别").setColor(-5592406).setSize(14).setPadding(0, 0, 0, 10))
								                                           .setAlign(4, 2).setWidth(0.50F).setHeight(38))
								         .append(new Div()
								        		  .append(new Div().append(new Select().setId("select_kind").setWidth(1.0F).setHeight(30)
								        				  								   .append(new Option().setText("全部").setValue(""))
								        				  								   .append(new Option().setText("陶瓷").setValue("1"))
								        				  								   .append(new Option().setText("玉石").setValue("2"))
								        				  								   .append(new Option().setText("书法").setValue("3"))
								        				  								   .append(new Option().setText("国画").setValue("4"))
								        				  								   .append(new Option().setText("西画雕塑").setValue("5"))
								        				  								   .append(new Option().setText("工艺品/杂项").setValue("6"))
								        				  								   .append(new Option().setText("金银铜器").setValue("7"))
								        				  								   .append(new Option().setText("钱币").setValue("8"))
								        				  								   .append(new Option().setText("木器/家具").setValue("9"))
								                                                   .append(new Option().setText("珠宝/翡翠").setValue("10"))
								                                                   .append(new Option().setText("邮品/图书报刊").setValue("11")))
								        				  .setWidth(0.82F).setAlign(6, 2).setHeight(38))
								        		  .append(new Div().setAlign(5, 2).setWidth(0.18F).setHeight(38).append(new Image().setSrc("res://right1.png")))
								        		  .setWidth(0.5F).setAttribute("laign", "right middle"))
								         .setAlign(4, 2).setBackgroundColor(Color.WHITE).setBorderColor(Color.LTGRAY).setBorderWidth(1).setMargin(10, 0, 0, 0).setRadius(3))
								         
								         //拍卖状态
								 .append(new Div().append(new Div().append(new Span().setText("选择状态").setColor(-5592406).setSize(14).setPadding(0, 0, 0, 10))
								                                           .setAlign(4, 2).setWidth(0.50F).setHeight(38))
								         .append(new Div()
								        		  .append(new Div().append(new Select().setId("select_state").setWidth(1.0F).setHeight(30)
								        				  								   .append(new Option().setText("全部").setValue(""))
								        				  								   .append(new Option().setText("预展中").setValue("0"))
								        				  								   .append(new Option().setText("竞拍中").setValue("1"))
								        				  								   .append(new Option().setText("已成交").setValue("5"))
								        				  								   .append(new Option().setText("已流拍").setValue("6"))
								        				  								   .append(new Option().setText("预展和竞拍中").setValue("7")))
								        				  .setWidth(0.82F).setAlign(6, 2).setHeight(38))
								        		  .append(new Div().setAlign(5, 2).setWidth(0.18F).setHeight(38).append(new Image().setSrc("res://right1.png")))
								        		  .setWidth(0.5F).setAttribute("laign", "right middle"))
								         
							    .append(new Div().setAlign(5, 2).append(new Hr().setWidth(0.94F).setColor(Color.LTGRAY)))
								         
							    //归属方式：官方，加盟，第三方
							    .append(new Div().append(new Span().setText("出品方").setColor(-5592406).setSize(14).setPadding(0, 0, 0, 10))
       								    	                          .setAlign(4, 2).setWidth(0.50F).setHeight(38))
       							            .append(new Div()
       										     .append(new Div().append(new Select().setId("select_zck").setWidth(1.0F).setHeight(30)
       								        				  						  .append(new Option().setText("全部").setValue(""))
       								        				  						  .append(new Option().setText("官方").setValue("1"))
       								        				  						  .append(new Option().setText("加盟").setValue("2"))
       								        				  						  .append(new Option().setText("第三方").setValue("3")))
       								        				  .setWidth(0.82F).setAlign(6, 2).setHeight(38))
       								        		 .append(new Div().setAlign(5, 2).setWidth(0.18F).setHeight(38).append(new Image().setSrc("res://right1.png")))
       								        		 .setWidth(0.5F).setAttribute("laign", "right middle"))
       								        		 .setAlign(4, 2).setBackgroundColor(Color.WHITE).setBorderColor(Color.LTGRAY).setBorderWidth(1).setMargin(10, 0, 0, 0).setRadius(3))
								         
								         //动态选择
								  .append(new Div().setId("dynamic_filter").setAlign(4, 2).setDisplay("none").setBackgroundColor(Color.WHITE).setBorderColor(Color.LTGRAY).setBorderWidth(1).setMargin(10, 0, 0, 0).setRadius(3))
								         
								         /* 已选条件 */
								         .append(new Div().append(new Span().setText("已选条件:")).setAlign(4, 2).setMargin(10, 0, 0, 0))
								         .append(new Div().setId("select_info").setAlign(4, 2).setBackgroundColor(Color.WHITE).setBorderColor(Color.LTGRAY).setBorderWidth(1).setMargin(10, 0, 0, 0).setRadius(3))
								         
								         .setScrollable(true).setWidth(0.95F)).setAlign(5, 1).setWidth(1.0F).setBackgroundColor(-526345).setHeight(-3)).setWidth(0.85F).setBackgroundColor(-526345).setHeight(1.0F)).setAlign(6, 1).setBackgroundColor(855638016).setHeight(1.0F).setId("filter_more"));
	}
}
