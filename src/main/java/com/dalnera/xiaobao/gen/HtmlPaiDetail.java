/*
 * Builds the whole auction-item detail page as one chained expression of Div, Span, Image, A,
 * Button and Input builders from the ui package, and returns the root Element. The tree is layout
 * only. Every value slot starts with a placeholder such as "--" or "￥--" and carries an id, and
 * several panels start with display "none". Nothing here fills values, reveals panels or attaches
 * actions, so the ids are the handles this tree offers for that work after generate returns.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds no state, and its only member is the static generate method, so nothing needs constructing
 * or initialising before a call. Every id set in this tree is distinct, so a lookup by id reaches
 * exactly one node. Some ids do not match the section they sit in. For example, scene_info is on
 * the keywords row, while the scene link is goto_scene with the span item_scene inside it. Search
 * by the literal id rather than by section when changing a node.
 */
public class HtmlPaiDetail {
	/**
	 * Allocates a fresh tree on each call, so changing the result never affects later calls.
	 * Callers must catch or declare the checked Exception in the signature. Only btn_add and
	 * btn_sub are Buttons. Tappable-looking controls such as bid_now, buy_now, item_share,
	 * refresh_bid_list, want_pub_comment, view_more, show_item_info, is_auto_bid and is_anony_bid
	 * are plain Divs with ids. Nodes created hidden are txt_app_notice, other_item_info,
	 * item_bid_end_str, bid_info, more_bid_info, view_more and view_nobid. item_bid_opt, which
	 * holds the bid controls, starts visible while the ended notice is hidden.
	 */
	public static Element generate() throws Exception {
// The root, top_page, is scrollable with setHeight(1.0f), and its children stack in this order:
// title bar, notice banner, image area, item details with the warning box, bid panel, bid history,
// then comments. Initial states are as follows. The attributes tm, autobid and anonybid start at
// "0". Both checkbox images start as check_box_uc.png. bid_price is an empty number input limited
// to 10 characters, between "+" and "-". item_imgs, bid_list, more_bid_list and comments_list are
// created with no children. other_item_info, holding keywords and note, sits directly below the
// show_item_info header and its more.png icon.
return new Div()
.append(
  	// 按钮栏
  	new Div()
  	.append(
  		new Div()
  		.append(
  			new Span().setText("拍品详情").setColor(0xFFFFFFFF).setSize(14)
  		)
  		.setPadding(5).setWidth(0.65f).setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Image().setSrc("res://item_history.png")
  			.setWidth(20)
  		)
  		.setWidth(0.1f).setId("item_history")
  		.setAlign(6, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Image().setSrc("res://split.png")
  		)
  		.setWidth(0.05f)
  		.setAlign(5, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Image().setSrc("res://share.png").setWidth(14)
  		)
  		.append(
  			new Span().setText("分享").setColor(0xFFFFFFFF).setSize(14)
  			.setPadding(0, 0, 0, 5)
  		)
  		.setPadding(5, 0, 5, 0).setWidth(0.15f).setId("item_share")
  		.setAlign(5, 2)
  	)
  	.setBackgroundColor(0xffe4393c).setHeight(35)
  	.setAlign(4, 1)
)
			.append(
  				// 通知消息
  				new Div()
  				.append(
  					new Div()
  					.append(
  						new Image().setHeight(25).setSrc("res://setting_aboutour.png").setWidth(25)
  					)
  					.setWidth(30)
  					.setAlign(5, 2)
  				)
  				.append(
  					new Div()
  					.append(
  						new A()
  						.append(
  							new Span().setColor(0xffff0000).setId("notice_txt")
  						)
  						.setHref("").setId("notice_url")
  					)
  					.setWidth(-3)
  					.setAlign(4, 2)
  				)
  				.setBackgroundColor(0xffffd700).setHeight(35).setWidth(1.0f)
  				.setId("txt_app_notice").setDisplay("none")
  				.setAlign(4, 2)
  			)
.append(
  // 图片 + 相关信息
  new Div()
  .append(
  	new Div()   // 图片
  	.setHeight(300).setWidth(1.0f).setId("item_imgs")
  )
  .append(
  	new Div()
  	.append(
  		new Div()
  		.append(   // 拍卖时间
  			new Image().setSrc("res://alarm_clock1.png").setWidth(20)
  		)
		.setMargin(0, 0, 0, 5)
  		.setWidth(0.1f).setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Span().setText("--").setColor(0xffff3300).setSize(14)
  			.setAttribute("tm", "0").setId("item_end_time")
  		)
		.setMargin(0, 0, 0, 5)
  		.setWidth(0.80f).setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Image().setSrc("res://like.png").setWidth(20)
  			.setId("attention_icon")
  		)
		.setMargin(0, 0, 0, 5)
  		.setWidth(0.10f).setId("attention_item")
  		.setAlign(4, 2)
  	)
  	.setBackgroundColor(0x33000000).setHeight(45)
  	.setLeft(0).setBottom(0)
  	.setAlign(5, 2)
  )
  .setBackgroundColor(0xffffffff)
  .setAlign(5, 2)
)
.append(
  // 拍品信息详情
  new Div()
  .append(
  	new Div()
  	.append(
  		new Div()
  		.append(
  			new Span().setText("--")
  			.setBold(true).setColor(0xff333333).setSize(13).setWidth(1.0f).setPadding(0, 0, 0, 5).setId("item_name")
  		)
  		.setHeight(40)
  		.setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Div()
  			.append(
  				new Span().setText("基本信息").setColor(0xff555555).setMargin(4)
  			)
  			.setBackgroundColor(0xffdddddd).setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
  			.setHeight(30).setWidth(1.0f)
  			.setAlign(4, 2)
  		)
  		.append(
  			new Div()
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("当前价：").setColor(0xff999999).setPadding(4).setId("current_price_str")
				   ) 
				   .append(
					  new Span().setColor(0xffb1ecda).setPadding(4,0,4,2).setId("current_price_note")
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setText("￥--").setColor(0xffff3300).setPadding(0, 4, 4, 4).setId("item_current_price")
					)
					.setWidth(1.0f)
				)
				.setWidth(0.5f)
			)
			// 分割符
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("起拍价：").setColor(0xff999999).setPadding(4)
					)
					.setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setText("￥--").setColor(0xff000000).setPadding(0, 4, 4, 4).setId("item_base_price")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 0, 1)
				.setWidth(0.5f)
			)
			.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
			.setWidth(1.0f)
			.setAlign(4, 2)
		)
		.append(
			new Div()
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("加价幅度：").setColor(0xff999999).setPadding(4)
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setText("￥--").setColor(0xff333333).setPadding(0, 4, 4, 4).setId("item_increment_num")
					)
					.setWidth(1.0f)
				)
				.setWidth(0.5f)
			)
			// 分割符
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("运费：").setColor(0xff999999).setPadding(4)
					)
					.setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setText("￥--").setColor(0xff333333).setWidth(1.0f).setPadding(0, 4, 4, 4).setId("item_fpri")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 0, 1)
				.setWidth(0.5f)
			)
			.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
			.setWidth(1.0f)
			.setAlign(4, 2)
		)
		.append(
			new Div()
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("出品方：").setColor(0xff999999).setPadding(4)
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new A()
						.append(
							new Span().setColor(0xff0000ff).setPadding(0, 4, 4, 4).setId("item_saler")
						)
						.setHref("").setId("saler_all_item_info")
					)
					.setWidth(1.0f)
				)
				.setWidth(0.5f)
			)
			// 分割符
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("专场：").setColor(0xff999999).setPadding(4)
					)
					.setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new A()
						.append(
							new Span().setText("--").setColor(0xff0000ff).setWidth(1.0f).setPadding(0, 4, 4, 4).setId("item_scene")
						)
						.setHref("").setId("goto_scene")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 0, 1)
				.setWidth(0.5f)
			)
			.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
			.setWidth(1.0f)
			.setAlign(4, 2)
		)
		.append(
			new Div()
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("品相：").setColor(0xff999999).setPadding(4)
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setColor(0xff333333).setWidth(1.0f).setPadding(0, 4, 4, 4).setId("item_appearance")
					)
					.setWidth(1.0f)
				)
				.setWidth(0.5f)
			)
			// 分割符
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("尺寸：").setColor(0xff999999).setPadding(4)
					)
					.setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setColor(0xff333333).setWidth(1.0f).setPadding(0, 4, 4, 4).setId("item_size")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 0, 1)
				.setWidth(0.5f)
			)
			.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
			.setWidth(1.0f)
			.setAlign(4, 2)
		)
		.append(
			new Div()
			.append(
				new Span().setText("拍品详情").setColor(0xff555555).setMargin(4)
			)
			.append(
				new Div()
				.append(
					new Image().setSrc("res://more.png").setWidth(12).setMargin(0,5,0,0)
					.setId("show_item_info_img")
				)
				.setWidth(-3)
				.setAlign(6, 2)
			)
			.setBackgroundColor(0xffdddddd).setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
			.setHeight(30).setWidth(1.0f)
			.setId("show_item_info")
			.setAlign(4, 2)
		)
		.append(
			// 拍品详细信息.
			new Div()
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("关键词：").setColor(0xff999999).setPadding(4)
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setColor(0xff333333).setPadding(0, 4, 4, 4).setId("item_key")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
				.setWidth(1.0f).setId("scene_info")
				.setAlign(4, 2)
			)
			.append(
				new Div()
				.append(
				   new Div()
				   .append(
					  new Span().setText("简介：").setColor(0xff999999).setPadding(4)
				   ) 
				   .setWidth(1.0f)
				)
				.append(
					new Div()
					.append(
						new Span().setColor(0xff333333).setWidth(1.0f).setPadding(0, 4, 4, 4).setId("item_note")
					)
					.setWidth(1.0f)
				)
				.setBorderColor(0xffdddddd).setBorderWidth(0, 0, 1, 0)
				.setWidth(1.0f)
				.setAlign(4, 2)
			)
			.setId("other_item_info").setDisplay("none")
		)
		.setId("item_infos")
		.setAlign(5, 1)
  )
  .setBackgroundColor(0xffffffff)
  .setAlign(4, 1)
)
.append(
	// 注意事项
	new Div()
	.append(
		new Div()
		.append(
			new Div()
			.append(
				new Image().setSrc("res://icon_alert_brown.png").setWidth(15)
			)
			.setPadding(0, 0, 0, 5)
			.setWidth(0.07f).setAlign(4, 1)
		)
		.append(
			new Div()
			.append(
				new Span()
				.setText("注意：请您看好拍品后再出价，若您对拍品有疑问，请勿出价或联系卖家！您一旦出价表示您已认可该藏品。")
				.setColor(0xffc09853).setSize(12).setWidth(1.0f)
			)
			.setPadding(0, 0, 0, 5)
			.setWidth(0.93f)
		)
		.setBackgroundColor(0xfffcf8e3)
		.setBorderColor(0xfffbeed5).setBorderWidth(1)
		.setMargin(10, 0)
		.setRadius(4)
		.setWidth(0.95f)
		.setAlign(4, 1)
	)
	.setBackgroundColor(0xffffffff)
	.setAlign(5, 2)
)
.setBackgroundColor(0xffffffff)
.setBorderColor(0xffe5e2e2).setBorderWidth(1, 0, 1, 0)
.setMargin(10, 0, 0, 0)
.setAlign(4, 1)
)
.append(
	// 出价
	new Div()
	.append(
		new Div()
		.append(
			new Image().setHeight(18).setSrc("res://newbid.png").setWidth(18)
		)
		.append(
			new Span().setText("马上出价").setColor(0xff333333).setPadding(0, 0, 0, 5)
		)
		.setBorderColor(0xffc8c7cc).setBorderWidth(0, 0, 1, 0)
		.setHeight(40)
		.setPaddingLeft(10)
		.setAlign(4, 2)
	)
	.append(
		new Div()
		.append(
			new Div()
			.append(
				new Span().setText("该拍品已结束").setColor(0xffc09853).setSize(14)
			)
			.setBackgroundColor(0xfffcf8e3).setBorderColor(0xfffbeed5).setBorderWidth(1)
			.setHeight(40)
			.setRadius(4)
			.setWidth(0.95f).setId("item_bid_end_str").setDisplay("none")
			.setAlign(5, 2)
		)
		.setMargin(10, 0, 10, 0)
		.setAlign(5, 1)
	)
	.append(
		new Div()
		.append(
			new Div()
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Image().setHeight(18).setSrc("res://check_box_uc.png").setWidth(18).setId("auto_bid_img")
						.setAttribute("autobid", "0")
					)
					.append(
						new Span().setText("自动出价").setColor(0xff333333).setSize(13).setPadding(0, 0, 0, 5)
					)
					.setHeight(35).setWidth(0.8f).setId("is_auto_bid")
					.setAlign(5, 2)
				)
				.setBackgroundColor(0xffffffff).setHeight(40).setWidth(0.5f)
				.setAlign(5, 2)
			)
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Image().setHeight(18).setSrc("res://check_box_uc.png").setWidth(18).setId("anony_bid_img")
						.setAttribute("anonybid", "0")
					)
					.append(
						new Span().setText("匿名出价").setColor(0xff333333).setSize(13).setPadding(0, 0, 0, 5)
					)
					.setHeight(35).setWidth(0.8f).setId("is_anony_bid")
					.setAlign(5, 2)
				)
				.setBackgroundColor(0xffffffff).setHeight(40).setWidth(0.5f)
				.setAlign(5, 2)
			)
			.setAlign(5, 1)
		)
		.append(
			new Div()
			.append(
				new Div()
				.append(
					new Span().setText("出价").setColor(0xff999999)
				)
				.setWidth(0.15f)
				.setAlign(5, 2)
			)
			.append(
				new Div()
				.append(
					new Button()
					.setBackgroundColor(0xff333333)
					.setHeight(40)
					.setText("+")
					.setTextColor(0xffffffff)
					.setTextSize(38)
					.setWidth(0.25f).setId("btn_add")
				)
				.append(
					new Div()
					.append(
						new Input().setColor(0xff000000).setMaxLength(10)
						.setType("number").setValue("")
						.setAttribute("size", "20").setId("bid_price")
					)
					.setBackgroundColor(0xffffffff)
					.setHeight(40).setWidth(0.5f)
					.setAlign(5, 2)
				)
				.append(
					new Button()
					.setBackgroundColor(0xff333333)
					.setHeight(38)
					.setText("-")
					.setTextColor(0xffffffff)
					.setTextSize(40)
					.setWidth(0.25f).setId("btn_sub")
				)
				.setBackgroundColor(0xff333333)
				.setBorderColor(0xff999999).setBorderWidth(1)
				.setHeight(40).setPadding(1)
				.setWidth(0.7f)
				.setAlign(4, 2)
			)
			.setBackgroundColor(0xffffffff)
			.setHeight(60)
			.setAlign(4, 2)
		)
		.append(
			new Div()
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("立即出价").setColor(0xffffffff).setSize(13)
					)
					.setBackgroundColor(0xffe4393c)
					.setHeight(35)
					.setRadius(4)
					.setWidth(0.8f).setId("bid_now")
					.setAlign(5, 2)
				)
				.setHeight(35).setWidth(0.5f)
				.setAlign(5, 2)
			)
			.append(
				new Div()
				.append(
					new Div()
					.append(
						new Span().setText("一口价购买").setColor(0xffffffff).setSize(13)
					)
					.setBackgroundColor(0xff33aa33)
					.setHeight(35)
					.setRadius(4)
					.setWidth(0.8f).setId("buy_now")
					.setAlign(5, 2)
				)
				.setHeight(35).setWidth(0.5f)
				.setAlign(5, 2)
			)
			.setHeight(60)
			.setAlign(5, 2)
		)
		.setId("item_bid_opt")
		.setAlign(5, 1)
	)
	.setBackgroundColor(0xffffffff)
	.setBorderColor(0xffe5e2e2).setBorderWidth(1, 0, 1, 0)
	.setMargin(10, 0, 0, 0) 
	.setAlign(4, 1)
)
.append(
  // 出价信息
  new Div()
  .append(
  	new Div()
  	.append(
  		new Div()
  		.append(
  			new Span().setText("出价信息").setColor(0xff333333).setPadding(0, 0, 0, 5)
  		)
  		.setHeight(40).setWidth(0.2f)
  		.setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Span().setText("--").setColor(0xffcc0000).setId("item_bid_count")
  		)
  		.append(
  			new Span().setText("出价").setColor(0xff666666).setSize(8).setPadding(0, 5, 0, 0)
  		)
  		.append(
  			new Span().setText("--").setColor(0xffcc0000).setId("item_hits")
  		)
  		.append(
  			new Span().setText("浏览").setColor(0xff666666).setSize(8).setPadding(0, 20, 0, 0)
  		)
  		.setHeight(40).setWidth(0.6f)
  		.setAlign(6, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Div()
  			.append(
  				new Image().setSrc("res://refresh.png").setWidth(13)
  				.setBackgroundColor(0xff5bc0de)
  			)
  			.append(
  				new Span().setText("刷新").setColor(0xffffffff).setMargin(0, 0, 0, 3)
  			)
  			.setBackgroundColor(0xff5bc0de).setHeight(25).setRadius(4).setWidth(0.95f)
  			.setAlign(5, 2)
  		) 
  		.setMargin(0, 10, 0, 0)
  		.setWidth(0.2f).setId("refresh_bid_list")
  		.setAlign(6, 2)
  	)
  	.setBorderColor(0xffc8c7cc).setBorderWidth(0, 0, 1, 0)
  )
  .append(
  	new Div()
  	.append(
  		new Div()
  		.setId("bid_list")
  		.setAlign(5, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Div()
  			.setId("more_bid_list")
  			.setAlign(5, 2)
  		)
  		.setId("more_bid_info").setDisplay("none")
  		.setAlign(5, 2)
  	)
  	.setBackgroundColor(0xffffffff).setMargin(10, 0, 10, 0)
  	.setId("bid_info").setDisplay("none")
  	.setAlign(4, 2)
  )
  .append(
  	new Div()
  	.append(
  		new Span().setText("查看更多出价>>").setColor(0xff000000).setMargin(0, 0, 0, 10).setId("str_view_more")
  	)
  	.setBackgroundColor(0xfff5f5f5).setBorderColor(0xffe6e6e6).setBorderWidth(1)
  	.setMargin(0, 0, 10, 10)
  	.setRadius(4)
  	.setWidth(0.45f).setId("view_more").setDisplay("none")
  	.setAlign(5, 2)
  )
  .append(
  	new Div()
  	.append(
  		new Span().setText("暂无出价").setColor(0xffb94a48).setSize(15)
  		.setMargin(10, 0, 10, 10)
  	)
  	.setBackgroundColor(0xfff2dede).setBorderColor(0xffeed3d7).setBorderWidth(1)
  	.setMargin(10, 0, 10, 8)
  	.setRadius(4)
  	.setWidth(0.95f).setId("view_nobid").setDisplay("none")
  	.setAlign(4, 2)
  )
  .setBackgroundColor(0xffffffff)
  .setBorderColor(0xffe5e2e2).setBorderWidth(1, 0, 1, 0)
  .setMargin(10, 0, 0, 0)
  .setAlign(5, 1)
)
.append(
  // 用户留言
  new Div()
  .append(
  	new Div()
  	.append(
  		new Div()
  		.append(
  			new Image().setHeight(18).setSrc("res://edit_user.png").setWidth(18)
  		)
  		.append(
  			new Span().setText("用户留言").setColor(0xff333333).setPadding(0, 0, 0, 5)
  		)
  		.setHeight(40).setWidth(0.7f)
  		.setPaddingLeft(10)
  		.setAlign(4, 2)
  	)
  	.append(
  		new Div()
  		.append(
  			new Div()
  			.append(
  				new Span().setText("我要留言").setColor(0xffffffff)
  			)
  			.setBackgroundColor(0xff2f96b4).setHeight(25).setMargin(0, 10, 0, 0)
  			.setRadius(4)
  			.setWidth(0.7f).setId("want_pub_comment")
  			.setAlign(5, 2)
  		)
  		.setHeight(40).setWidth(0.3f)
  		.setAlign(6, 2)
  	)
  	.setBorderColor(0xffc8c7cc).setBorderWidth(0, 0, 1, 0)
  )
  .append(
	new Div()
	.append(
		new Div()
		.setId("comments_list")
	)
	.setId("item_comments_area")
  )
  .setBackgroundColor(0xffffffff)
  .setBorderColor(0xffe5e2e2).setBorderWidth(1, 0, 1, 0)
  .setMargin(10, 0, 0, 0) 
  .setAlign(4, 2)
)
.setBackgroundColor(0xfff7f5f2)
.setHeight(1.0f).setScrollable(true)
.setId("top_page").setAlign(4, 1)
;}
}
