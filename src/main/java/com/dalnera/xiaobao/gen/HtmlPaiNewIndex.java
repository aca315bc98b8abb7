/*
 * Builds the layout tree for one home screen as a single nested expression and returns its root
 * element; nothing is read from input and no state is kept between calls. From top to bottom the
 * tree holds a hidden notice strip, an empty slideshow box, a row of four image-and-label entries
 * with fixed page targets, five identical recommendation blocks, a "您可能喜欢" section with an empty
 * list container, and a hidden "24h热门关注" section with another empty list container. Many leaves
 * get only a string id and an empty href, with no text or image source set here. Those ids follow
 * numbered suffix schemes, and the suffix is the only thing that ties each block's parts together.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields and no constructor of its own, so generate is its only behaviour and it can be
 * called without an instance.
 */
public class HtmlPaiNewIndex {

  /**
   * Each call creates fresh element objects with new, so callers never share a tree between calls.
   * It declares Exception but catches nothing, so anything thrown while building goes straight to
   * the caller. The five recommendation blocks differ only in id digits and in the header icon:
   * block 1 uses kind_10.jpg and blocks 2 to 5 use kind_8.jpg. Adding or removing a block means
   * copying one whole block and renumbering every id digit. Left unchanged, the copy would repeat
   * ids such as kra_kind_name_5 or item5_url_3.
   */
  public static Element generate() throws Exception {
		// Children are appended in display order, and the last setters in the chain apply to the
		// outermost Div. For each block k in 1..5, the header uses kra_kind_ico_k,
		// kra_kind_name_k, kra_kind_ru_k and kra_kind_area k, and the scene row uses
		// kra_scene_img/name/url/url1/itemcount/saler_k. Item cell j in 1..6 uses itemk_img_j,
		// itemk_name_j and itemk_url_j. In each row of three cells the widths are
		// 0.33+0.34+0.33=1.0. The first three cells get top margin 0 and the last three get 5. In
		// the entry row, four widths of 1/4 also add to 1.0. The scene text widths add up the same
		// way: 1/4+3/4=1.0.
		return 
			new Div()
				//顶部通知区域
				.append(
					new Div()
						.append(	
							new Div()
								.append(
									new Image() 
										.setHeight(20)
										.setSrc("res://setting_aboutour.png")
										.setWidth(20)
								)
								.setWidth(30).setAlign(5, 2)
						)
						.append(
							new Div()
								.append(
									new A()	
										.append( 
											new Span().setColor(0xffff0000).setWidth(1.0f).setId("notice_txt")
										)
										.setHref("").setId("notice_url")
								)
								.setWidth(-3).setAlign(4, 2)
						)
						.setBackgroundColor(0xffffd700)
						.setHeight(30)
						.setWidth(1.0f)
						.setId("txt_app_notice")
						.setDisplay("none")
						.setAlign(4, 2)
				)
				//幻灯片区域
				.append(
					new Div()
						.setHeight(120)
						.setWidth(1.0f)
						.setMarginTop(10)
						.setId("top_slideshow")
						.setAlign(5, 2)
				)
				//四个按钮区域
				.append(
					new Div()
						//专场竞拍
						.append(
							new A()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Image()
														.setSrc("res://saler_biding.png") 
														.setWidth(70)
												)
												.append(
													new Div()
														.append(
															new Span()
																.setText("专场竞拍")
																.setColor(0xff555555).setSize(13)
														)
														.setMarginTop(5)
														.setHalign(5)
												)
												.setWidth(70)
												.setAttribute("align", "center")
										)
										.setWidth(1.0f/4.0f)
										.setMarginTop(5)
										.setAlign(5, 2)
								)
								.setHref("page://com.dalnera.pai.search.CustomScenesList?state=1&o=5")
						)
						//专场预展
						.append(
							new A()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Image()
														.setSrc("res://saler_preview.png") 
														.setWidth(70)
												)
												.append(
													new Div()
														.append(
															new Span()
																.setText("专场预展")
																.setColor(0xff555555).setSize(13)
														)
														.setMarginTop(5)
														.setHalign(5)
												)
												.setWidth(70)
												.setAttribute("align", "center")
										)
										.setWidth(1.0f/4.0f)
										.setMarginTop(5)
										.setAlign(5, 2)
								)
								.setHref("page://com.dalnera.pai.search.CustomScenesList?state=0")
						)
						//精品拍品
						.append(
							new A()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Image()
														.setSrc("res://items_adv.png")
														.setWidth(70)
												)
												.append(
													new Div()
														.append(
															new Span()
																.setText("精品拍品")
																.setColor(0xff555555).setSize(13)
														)
														.setMarginTop(5)
														.setHalign(5)
												)
												.setWidth(70)
												.setAttribute("align", "center")
										)
										.setWidth(1.0f/4.0f)
										.setMarginTop(5)
										.setAlign(5, 2)
								)
								.setHref("page://com.dalnera.pai.search.CustomList?min_price=1000")
						)
						//专拍
						.append(
							new A()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Image()
														.setSrc("res://scenes_zhuanpai.png")
														.setWidth(70)
												)
												.append(
													new Div()
														.append(
															new Span()
																.setText("示例专拍")
																.setColor(0xff555555).setSize(13)
														)
														.setMarginTop(5)
														.setHalign(5)
												)
												.setWidth(70)
												.setAttribute("align", "center")
										)
										.setWidth(1.0f/4.0f)
										.setMarginTop(5)
										.setAlign(5, 2)
								)
								.setHref("page://com.dalnera.pai.search.CustomScenesList?cover=1")
						)
						.setWidth(1.0f).setMarginTop(10)
						.setAlign(5, 2)
				)
				//分类推荐区域
				.append(
					new Div()
						//#1分类推荐
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Image().setHeight(15).setSrc("res://kind_10.jpg").setMarginLeft(5).setId("kra_kind_ico_1")
										)
										.append(
											new Span().setColor(0xffffffff).setSize(16).setMarginLeft(5).setId("kra_kind_name_1")
										)
										.append(
											new Div()
												.append(
													new A()
														.append(
															new Span().setText("更多>>").setColor(0xffffffff).setSize(15)
														)
														.setHref("").setId("kra_kind_ru_1")
												)
												.setWidth(-2)
												.setTop(3).setRight(5)
												.setAlign(5, 2)
										)
										.setBackgroundColor(0x33000000)
										.setHeight(30)
										.setWidth(1.0f)
										.setValign(2).setId("kra_kind_area1")
								)
								.append(
									new Div()
										.append(
											new A()
												.append(
													new Div()
														.append(
															new Image().setHeight(40).setRadius(100).setWidth(40).setId("kra_scene_img_1")
														)
														.setHeight(45).setWidth(1.0f/5.0f)
														.setAlign(5, 2)
												)
												.setHref("").setId("kra_scene_url_1")
										)
										.append(
											new Div()
												.append(new Div().append(new A().append(new Span().setColor(0xff333333).setSize(14).setId("kra_scene_name_1")).setHref("").setId("kra_scene_url1_1")).setMarginLeft(5))
												.append(
													new Div()
														.append(new Div().append(new Span().setText("拍品：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_itemcount_1")).setWidth(1.0f/4.0f))
														.append(new Div().append(new Span().setText("出品方：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_saler_1")).setWidth(3.0f/4.0f))
														.setMarginLeft(5)
												)
												.setHeight(45).setWidth(-3).setValign(2)
										)
										.append(
											new Div().append(new Image().setHeight(20).setSrc("res://item_recom.png").setWidth(20))
												.setHeight(20).setWidth(20).setTop(0).setLeft(0)
										)
										.setBackgroundColor(0xffffffff).setHeight(50).setWidth(1.0f)
								)
								.append(
									new Div()
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_1")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_1"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_1"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_2")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_2"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_2"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(0).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_3")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_3"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_3"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(6, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_4")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_4"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_4"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_5")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_5"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_5"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(5).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item1_img_6")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item1_name_6"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item1_url_6"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(6, 2)
										)
										.setBackgroundColor(0xffe6e6e6).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6).setMargin(10).setWidth(1.0f)
						)
						//#2分类推荐
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Image().setHeight(15).setSrc("res://kind_8.jpg").setMarginLeft(5).setId("kra_kind_ico_2")
										)
										.append(
											new Span().setColor(0xffffffff).setSize(16).setMarginLeft(5).setId("kra_kind_name_2")
										)
										.append(
											new Div()
												.append(
													new A()
														.append(
															new Span().setText("更多>>").setColor(0xffffffff).setSize(15)
														)
														.setHref("").setId("kra_kind_ru_2")
												)
												.setWidth(-2)
												.setTop(3).setRight(5)
												.setAlign(5, 2)
										)
										.setBackgroundColor(0x33000000)
										.setHeight(30)
										.setWidth(1.0f)
										.setValign(2).setId("kra_kind_area2")
								)
								.append(
									new Div()
										.append(
											new A()
												.append(
													new Div()
														.append(
															new Image().setHeight(40).setRadius(100).setWidth(40).setId("kra_scene_img_2")
														)
														.setHeight(45).setWidth(1.0f/5.0f)
														.setAlign(5, 2)
												)
												.setHref("").setId("kra_scene_url_2")
										)
										.append(
											new Div()
												.append(new Div().append(new A().append(new Span().setColor(0xff333333).setSize(14).setId("kra_scene_name_2")).setHref("").setId("kra_scene_url1_2")).setMarginLeft(5))
												.append(
													new Div()
														.append(new Div().append(new Span().setText("拍品：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_itemcount_2")).setWidth(1.0f/4.0f))
														.append(new Div().append(new Span().setText("出品方：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_saler_2")).setWidth(3.0f/4.0f))
														.setMarginLeft(5)
												)
												.setHeight(45).setWidth(-3).setValign(2)
										)
										.append(
											new Div().append(new Image().setHeight(20).setSrc("res://item_recom.png").setWidth(20))
												.setHeight(20).setWidth(20).setTop(0).setLeft(0)
										)
										.setBackgroundColor(0xffffffff).setHeight(50).setWidth(1.0f)
								)
								.append(
									new Div()
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_1")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_1"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_1"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_2")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_2"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_2"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(0).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_3")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_3"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_3"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(6, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_4")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_4"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_4"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_5")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_5"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_5"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(5).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item2_img_6")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item2_name_6"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item2_url_6"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(6, 2)
										)
										.setBackgroundColor(0xffe6e6e6).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6).setMargin(10).setWidth(1.0f)
						)
						//#3分类推荐
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Image().setHeight(15).setSrc("res://kind_8.jpg").setMarginLeft(5).setId("kra_kind_ico_3")
										)
										.append(
											new Span().setColor(0xffffffff).setSize(16).setMarginLeft(5).setId("kra_kind_name_3")
										)
										.append(
											new Div()
												.append(
													new A()
														.append(
															new Span().setText("更多>>").setColor(0xffffffff).setSize(15)
														)
														.setHref("").setId("kra_kind_ru_3")
												)
												.setWidth(-2)
												.setTop(3).setRight(5)
												.setAlign(5, 2)
										)
										.setBackgroundColor(0x33000000)
										.setHeight(30)
										.setWidth(1.0f)
										.setValign(2).setId("kra_kind_area3")
								)
								.append(
									new Div()
										.append(
											new A()
												.append(
													new Div()
														.append(
															new Image().setHeight(40).setRadius(100).setWidth(40).setId("kra_scene_img_3")
														)
														.setHeight(45).setWidth(1.0f/5.0f)
														.setAlign(5, 2)
												)
												.setHref("").setId("kra_scene_url_3")
										)
										.append(
											new Div()
												.append(new Div().append(new A().append(new Span().setColor(0xff333333).setSize(14).setId("kra_scene_name_3")).setHref("").setId("kra_scene_url1_3")).setMarginLeft(5))
												.append(
													new Div()
														.append(new Div().append(new Span().setText("拍品：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_itemcount_3")).setWidth(1.0f/4.0f))
														.append(new Div().append(new Span().setText("出品方：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_saler_3")).setWidth(3.0f/4.0f))
														.setMarginLeft(5)
												)
												.setHeight(45).setWidth(-3).setValign(2)
										)
										.append(
											new Div().append(new Image().setHeight(20).setSrc("res://item_recom.png").setWidth(20))
												.setHeight(20).setWidth(20).setTop(0).setLeft(0)
										)
										.setBackgroundColor(0xffffffff).setHeight(50).setWidth(1.0f)
								)
								.append(
									new Div()
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_1")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_1"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_1"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_2")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_2"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_2"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(0).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_3")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_3"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_3"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(6, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_4")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_4"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_4"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_5")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_5"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_5"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(5).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item3_img_6")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item3_name_6"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item3_url_6"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(6, 2)
										)
										.setBackgroundColor(0xffe6e6e6).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6).setMargin(10).setWidth(1.0f)
						)
						//#4分类推荐
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Image().setHeight(15).setSrc("res://kind_8.jpg").setMarginLeft(5).setId("kra_kind_ico_4")
										)
										.append(
											new Span().setColor(0xffffffff).setSize(16).setMarginLeft(5).setId("kra_kind_name_4")
										)
										.append(
											new Div()
												.append(
													new A()
														.append(
															new Span().setText("更多>>").setColor(0xffffffff).setSize(15)
														)
														.setHref("").setId("kra_kind_ru_4")
												)
												.setWidth(-2)
												.setTop(3).setRight(5)
												.setAlign(5, 2)
										)
										.setBackgroundColor(0x33000000)
										.setHeight(30)
										.setWidth(1.0f)
										.setValign(2).setId("kra_kind_area4")
								)
								.append(
									new Div()
										.append(
											new A()
												.append(
													new Div()
														.append(
															new Image().setHeight(40).setRadius(100).setWidth(40).setId("kra_scene_img_4")
														)
														.setHeight(45).setWidth(1.0f/5.0f)
														.setAlign(5, 2)
												)
												.setHref("").setId("kra_scene_url_4")
										)
										.append(
											new Div()
												.append(new Div().append(new A().append(new Span().setColor(0xff333333).setSize(14).setId("kra_scene_name_4")).setHref("").setId("kra_scene_url1_4")).setMarginLeft(5))
												.append(
													new Div()
														.append(new Div().append(new Span().setText("拍品：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_itemcount_4")).setWidth(1.0f/4.0f))
														.append(new Div().append(new Span().setText("出品方：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_saler_4")).setWidth(3.0f/4.0f))
														.setMarginLeft(5)
												)
												.setHeight(45).setWidth(-3).setValign(2)
										)
										.append(
											new Div().append(new Image().setHeight(20).setSrc("res://item_recom.png").setWidth(20))
												.setHeight(20).setWidth(20).setTop(0).setLeft(0)
										)
										.setBackgroundColor(0xffffffff).setHeight(50).setWidth(1.0f)
								)
								.append(
									new Div()
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_1")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_1"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_1"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_2")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_2"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_2"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(0).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_3")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_3"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_3"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(6, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_4")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_4"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_4"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_5")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_5"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_5"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(5).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item4_img_6")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item4_name_6"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item4_url_6"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(6, 2)
										)
										.setBackgroundColor(0xffe6e6e6).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6).setMargin(10).setWidth(1.0f)
						)
						//#5分类推荐
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Image().setHeight(15).setSrc("res://kind_8.jpg").setMarginLeft(5).setId("kra_kind_ico_5")
										)
										.append(
											new Span().setColor(0xffffffff).setSize(16).setMarginLeft(5).setId("kra_kind_name_5")
										)
										.append(
											new Div()
												.append(
													new A()
														.append(
															new Span().setText("更多>>").setColor(0xffffffff).setSize(15)
														)
														.setHref("").setId("kra_kind_ru_5")
												)
												.setWidth(-2)
												.setTop(3).setRight(5)
												.setAlign(5, 2)
										)
										.setBackgroundColor(0x33000000)
										.setHeight(30)
										.setWidth(1.0f)
										.setValign(2).setId("kra_kind_area5")
								)
								.append(
									new Div()
										.append(
											new A()
												.append(
													new Div()
														.append(
															new Image().setHeight(40).setRadius(100).setWidth(40).setId("kra_scene_img_5")
														)
														.setHeight(45).setWidth(1.0f/5.0f)
														.setAlign(5, 2)
												)
												.setHref("").setId("kra_scene_url_5")
										)
										.append(
											new Div()
												.append(new Div().append(new A().append(new Span().setColor(0xff333333).setSize(14).setId("kra_scene_name_5")).setHref("").setId("kra_scene_url1_5")).setMarginLeft(5))
												.append(
													new Div()
														.append(new Div().append(new Span().setText("拍品：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_itemcount_5")).setWidth(1.0f/4.0f))
														.append(new Div().append(new Span().setText("出品方：").setColor(0xff888888).setSize(11).setPaddingLeft(2)).append(new Span().setColor(0xff008060).setSize(11).setId("kra_scene_saler_5")).setWidth(3.0f/4.0f))
														.setMarginLeft(5)
												)
												.setHeight(45).setWidth(-3).setValign(2)
										)
										.append(
											new Div().append(new Image().setHeight(20).setSrc("res://item_recom.png").setWidth(20))
												.setHeight(20).setWidth(20).setTop(0).setLeft(0)
										)
										.setBackgroundColor(0xffffffff).setHeight(50).setWidth(1.0f)
								)
								.append(
									new Div()
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_1")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_1"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_1"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_2")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_2"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_2"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(0).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_3")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_3"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_3"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(0).setAlign(6, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_4")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_4"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_4"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(4, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_5")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_5"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_5"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.34f).setMarginTop(5).setAlign(5, 2)
										)
										.append(
											new Div()
												.append(new A()
													.append(new Div()
														.append(new Div().append(new Image().setHeight(85).setWidth(85).setId("item5_img_6")).setHeight(95).setAlign(5, 2))
														.append(new Div()
															.append(new Div().append(new Hr().setColor(0xffdddddd).setWidth(0.93f)).setWidth(1.0f).setAlign(5, 2))
															.append(new Span().setColor(0xff555555).setSize(11).setPadding(5, 0, 5, 5).setId("item5_name_6"))
															.setBackgroundColor(0xffffffff).setWidth(1.0f).setAlign(4, 2))
														.setBackgroundColor(0xffffffff).setWidth(0.98f).setAlign(5, 1))
													.setHref("").setId("item5_url_6"))
												.setBackgroundColor(0xffe6e6e6).setWidth(0.33f).setMarginTop(5).setAlign(6, 2)
										)
										.setBackgroundColor(0xffe6e6e6).setMargin(5, 0, 0, 0).setWidth(1.0f).setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6).setMargin(10).setWidth(1.0f)
						)
						.setId("kind_recom_area")
				)
				//喜好区域
				.append(
					new Div()
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Hr().setColor(0xffcccccc).setWidth(0.8f)
												)
												.setHeight(20).setWidth(0.28f)
												.setAlign(6, 3)
										)
										.append(
											new Div()
												.append(
													new Div()
														.append(
															new Div().append(
																	new Image().setSrc("res://jjsz.png").setWidth(15)
															)
															.setWidth(15)
														)
														.append(
															new Div()
																.append(
																	new Span()
																		.setText("您可能喜欢")
																		.setColor(0xff333333)
																		.setSize(13)
																)
																.setWidth(-2)
																.setValign(2)
																.setMarginLeft(2)
																.setId("change_fav")
														)
														.setHeight(40)
														.setWidth(0.8f)
														.setAlign(5, 2)
												)
												.setHeight(40)
												.setWidth(0.35f)
												.setAlign(5, 2)
										)
										.append(
											new Div()
												.append(
													new Hr().setColor(0xffcccccc).setWidth(0.8f)
												)
												.setHeight(20).setWidth(0.28f)
												.setAlign(4, 3)
										)
										.setHeight(40)
										.setWidth(1.0f)
										.setRowAlign(1)
										.setAlign(5, 2)
								)
								.setWidth(1.0f)
						)
						.append(
							new Div()
								.append(
									new Div()	
										.append(
											new Div()
												.setWidth(0.98f)
												.setId("fav_item_list")
												.setAlign(5, 2)
										)
										.setMargin(0, 0, 10, 0)
										.setId("fav_area")
										.setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6)
								.setAlign(4, 1)
						)
						.setPaddingBottom(10)
						.setId("user_fav_area")
						.setAlign(5, 2)
				)
				//热门推荐区域
				.append(
					new Div()
						.append(
							new Div()
								.append(
									new Div()
										.append(
											new Div()
												.append(
													new Hr().setColor(0xffcccccc).setWidth(0.8f)
												)
												.setHeight(20).setWidth(0.28f)
												.setAlign(6, 3)
										)
										.append(
											new Div()
												.append(
													new Div()
														.append(
															new Div().append(
																	new Image().setSrc("res://wfsc.png").setWidth(15)
															)
															.setWidth(15)
														)
														.append(
															new Div()
																.append(
																	new Span()
																		.setText("24h热门关注")
																		.setColor(0xff333333)
																		.setSize(13)
																)
																.setWidth(-2)
																.setValign(2)
																.setMarginLeft(2)
														)
														.setHeight(40)
														.setWidth(0.85f)
														.setAlign(5, 2)
												)
												.setHeight(40)
												.setWidth(0.35f)
												.setAlign(5, 2)
										)
										.append(
											new Div()
												.append(
													new Hr().setColor(0xffcccccc).setWidth(0.8f)
												)
												.setHeight(20).setWidth(0.28f)
												.setAlign(4, 3)
										)
										.setHeight(40)
										.setWidth(1.0f)
										.setRowAlign(1)
										.setAlign(5, 2)
								)
								.setWidth(1.0f)
						)
						.append(
							new Div()
								.append(
									new Div()	
										.append(
											new Div()
												.setWidth(0.98f)
												.setId("hot_item_list")
												.setAlign(5, 2)
										)
										.setMargin(0, 0, 10, 0)
										.setId("hot_area_list")
										.setAlign(5, 2)
								)
								.setBackgroundColor(0xffe6e6e6)
								.setAlign(4, 1)
						)
						.setPaddingBottom(10)
						.setId("hot_area")
						.setDisplay("none")
						.setAlign(5, 2)
				)
				.setBackgroundColor(0xffe6e6e6)
				.setScrollable(true)
				.setWidth(1.0f);
	}

}
