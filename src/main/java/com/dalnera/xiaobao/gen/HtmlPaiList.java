/*
 * Builds the element tree for a list screen in one expression. It has a search bar, a row of five
 * sort tabs, and a scrollable area. That area holds two hidden panels, scene_info and saler_info,
 * above an empty item_list, followed by two hidden overlays for input suggestions
 * (auto_input_info) and the page number (page_info). No handlers or data are attached here. Nodes
 * meant to be filled are left empty, show placeholder text such as "--", or carry empty attribute
 * values such as sceneid and uid, and each is given an id.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds no state and has only the static generate method, so it needs no instance and no setup
 * call before use.
 */
public class HtmlPaiList {
	/**
	 * Builds the tree bottom-up: each child is fully configured by chained setters before it is
	 * passed to append. Each setter and append returns an element, so the chain goes on from it.
	 * The root, id top_page, receives in this order the search header, the sort bar, main_scroll,
	 * auto_input_info and page_info. Each call builds brand-new objects, so callers get an
	 * independent tree every time. Nothing here catches exceptions, so anything a setter or append
	 * throws leaves through the declared throws Exception.
	 */
	public static Element generate() throws Exception{
		// The sort bar is split into five cells of 0.2F each, summing to 1.0F. Four of them, o_5,
		// o_7, o_1 and o_15, carry an ov attribute equal to their id suffix, and their spans are
		// ospan_5 and so on. The fifth, nav_filter, has neither an ov attribute nor a span id.
		// Only the second and fourth cells carry two-sided borders. The scene_info stat cells are
		// 0.33F, 0.34F and 0.33F wide, again 1.0F in total. In saler_info, the avatar column and
		// the left cells of the rows beneath it use 0.35F, and the attention_saler column and the
		// right cells use 0.65F.
		return(new Div().append(new Div().append(new Div().append(new Div().append(new Div()
												.append(new Input().setColor(-13421773).setDefaultText("搜索").setType("text").setWidth(220).setId("search_key")).setBackgroundImage("res://wt1.png").setBackgroundRepeat(false, false).setBackgroundSize(245, 30).setWidth(245).setHeight(30))
												.append(new Div().setAlign(5, 2).setHeight(30).setMargin(0, 0, 0, 5).setWidth(0.1F).setId("btn_search").append(new Image().setHeight(0.9F).setSrc("res://wt2.png")))
												.setAlign(5, 2).setHeight(30).setWidth(1.0F)).setAlign(5, 2).setBackgroundColor(-1430227).setHeight(45).setWidth(1.0F)).setWidth(1.0F))
						 /* 排序与筛选导航 */
						 .append(new Div()
								 .append(new Div().append(new Span().setText("快结束").setColor(-9539986).setSize(14).setId("ospan_5")).setAlign(5, 2).setHeight(35).setPadding(5, 0, 5, 0).setWidth(0.2F).setAttribute("ov", "5").setId("o_5"))
								 .append(new Div().append(new Div().append(new Span().setText("竞争").setColor(-9539986).setSize(14).setId("ospan_7")).setAlign(5, 2).setBorderColor(862875246).setBorderWidth(0, 1, 0, 1)).setAlign(5, 2).setHeight(35).setPadding(5, 0, 5, 0).setWidth(0.2F).setAttribute("ov", "7").setId("o_7"))
								 .append(new Div().append(new Span().setText("人气").setColor(-9539986).setSize(14).setId("ospan_1")).setAlign(5, 2).setHeight(35).setPadding(5, 0, 5, 0).setWidth(0.2F).setAttribute("ov", "1").setId("o_1"))
								 .append(new Div().append(new Div().append(new Span().setText("最新").setColor(-9539986).setSize(14).setId("ospan_15")).setAlign(5, 2).setBorderColor(862875246).setBorderWidth(0, 1, 0, 1)).setAlign(5, 2).setHeight(35).setPadding(5, 0, 5, 0).setWidth(0.2F).setAttribute("ov", "15").setId("o_15"))
								 .append(new Div().append(new Span().setText("筛选").setColor(-9539986).setSize(14)).setAlign(5, 2).setHeight(35).setPadding(5, 0, 5, 0).setWidth(0.2F).setId("nav_filter"))
								 .setAlign(4, 1).setBackgroundColor(-986896).setHeight(35))
						 .append(new Div().setScrollable(true).setId("main_scroll").setHeight(-3).setOverScroll(80)
								 .append(new Div().append(new Div().append(new Div().append(new Div().append(new Image().setSrc("res://info1.png").setWidth(20))
											  						  .append(new Span().setText("--").setColor(Color.WHITE).setSize(14).setWidth(-3).setId("sc_name")).setMargin(5, 0, 5, 5).setWidth(240))
																	  .append(new Div().setAlign(4, 2).setAttribute("sceneid", "").setBackgroundColor(Color.WHITE).setHeight(20).setId("attention_scene").setPadding(4).setRadius(2).setRight(5).setTop(-100002).setWidth(60)
																			  .append(new Image().setSrc("res://like.png").setWidth(14).setId("attention_scene_img"))
															 				  .append(new Span().setText("加关注").setColor(Color.BLACK).setSize(12)))
																	  .setBorderColor(-1514011).setBorderWidth(0, 0, 1, 0).setWidth(1.0F).setAlign(4, 2))
																	  .setAlign(4, 1).setBackgroundColor(-8156285).setMargin(10, 0, 0, 0))
									  			   .append(new Div()
									  					   		  .append(new Div().append(new Span().setColor(Color.WHITE).setMargin(0, 20, 0, 0).setId("sc_level")).append(new Span().setColor(Color.WHITE).setMargin(0, 20, 0, 0).setId("sc_saler")).append(new Span().setColor(Color.WHITE).setId("sc_saler_deposit"))
																		 			  .setMargin(5, 0, 5, 10).setWidth(1.0F).setAlign(4, 1))
											  							  .append(new Div().append(new Span().setColor(Color.WHITE).setMargin(0, 20, 0, 0).setId("sc_ctime")).append(new Span().setColor(Color.WHITE).setMargin(0, 20, 0, 0).setId("sc_total_num")).append(new Span().setColor(Color.WHITE).setId("sc_cj_num"))
										  				 				  .setMargin(0, 0, 5, 10).setWidth(1.0F).setAlign(4, 1))
												  					      .append(new Div().setAlign(4, 1)
												  					    		  					 .append(new Div().append(new Span().setColor(Color.WHITE).setPadding(3).setId("sc_total_view")).setBackgroundColor(-10916471).setMargin(2).setWidth(0.33F))
																			  						 .append(new Div().append(new Span().setColor(Color.WHITE).setPadding(3).setId("sc_total_bid")).setBackgroundColor(-10916471).setMargin(2).setWidth(0.34F))
																			  						 .append(new Div().append(new Span().setColor(Color.WHITE).setPadding(3).setId("sc_total_price")).setBackgroundColor(-10212096).setMargin(2).setWidth(0.33F))
																			  						 .setMargin(0, 0, 10, 10).setWidth(1.0F))
									  			   .setBackgroundColor(-8156285).setMargin(0, 0, 10, 0).setWidth(1.0F)).setDisplay("none").setId("scene_info"))
						 		 .append(new Div().setAlign(4, 1).append(new Div().setAlign(4, 1).setMargin(10, 10, 0, 10).setWidth(0.35F).append(new Image().setHeight(90).setRadius(120).setWidth(90).setId("saler_avatar")))
						 								  .append(new Div()
						 										  							 .append(new Div().setWidth(1.0F).append(new Span().setBold(true).setColor(Color.WHITE).setSize(14).setId("saler_name")))
						 										  							 .append(new Div().setAlign(4, 2).append(new Image()
																									 															.setSrc("res://usser_male4.png")
																									 															.setWidth(15)
																									 															.setMargin(0, 0, 0, 3)
																									 															.setId("attention_saler_img"))
							 																							 .append(new Span().setText("关注他").setColor(Color.BLACK).setSize(12).setMargin(0, 0, 0, 3))
							 																							 .setBackgroundColor(Color.WHITE).setHeight(25).setRadius(5).setWidth(0.35F))
						 										  							 .setWidth(0.65F).setAttribute("uid", "").setId("attention_saler").setAlign(4, 2))
						 	 /* 保证金信息和所在归属地 */
					      .append(new Div().setAlign(5, 2)
					    		  .append(new Div().setWidth(0.35F)
							    		  /* 拍卖归属地 */
							    		  .append(new Image().setSrc("res://geo_fence.png").setWidth(15).setMargin(10, 0, 10, 10))
							    		  .append(new Span().setColor(Color.WHITE).setSize(12).setMargin(10, 0, 10, 5).setId("saler_area"))
					    		   )
					    		  .append(new Div().setWidth(0.65F)
							    		  /* 保证金判断 */
							    		  .append(new Image().setSrc("res://security_checked.png").setWidth(14).setMargin(10, 0, 10, 30))
							    		  .append(new Span().setColor(Color.WHITE).setSize(12).setMargin(10, 0, 10, 5).setId("saler_deposit"))
					    		   ))
					      .append(new Div().setAlign(5, 2)
					    		  .append(new Div().setWidth(0.35F)
							    		  /* 卖家信誉等级 */
							    		  .append(new Image().setSrc("res://student_filled.png").setWidth(15).setMargin(0, 0, 10, 10))
							    		  .append(new Span().setColor(Color.WHITE).setSize(12).setMargin(0, 0, 10, 5).setId("saler_prestige"))
					    		   )
					    		  .append(new Div().setWidth(0.65F)
							    		  /* 收款方式 */
							    		  .append(new Image().setSrc("res://cash_receiving.png").setWidth(15).setMargin(0, 0, 10, 30))
							    		  .append(new Div().setId("saler_group_tag").setWidth(-3))//this just for group tag.
					    		   ))
						 									 .setBackgroundColor(-8156285).setMargin(10, 0).setId("saler_info").setDisplay("none"))
								 .append(new Div().setId("item_list_top")
						 						  .append(new Div().setId("item_list"))))
						 .append(new Div().setBackgroundColor(Color.WHITE).setTop(40).setLeft(0).setId("auto_input_info").setDisplay("none"))
						 .append(new Div().setAlign(5, 2).setBackgroundColor(1275068416).setHeight(20).setWidth(-2).setRight(-100001).setBottom(8).setId("page_info").setDisplay("none")
								 .append(new Span().setColor(Color.WHITE).setPadding(0, 2, 0, 3).setId("cur_page_num")))
						 .setAlign(4, 1).setBackgroundColor(-1644826).setId("top_page"));
		
	}
}
