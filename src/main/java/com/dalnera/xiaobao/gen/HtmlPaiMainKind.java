package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds no state and has only the static generate method, so no instance or setup is needed.
 */
public class HtmlPaiMainKind {
	/**
	 * Returns a newly built tree on each call, with nothing kept between calls. Each row takes
	 * 0.25F of the height, so the four rows fill 1.0F. Inside a tile, the image cell takes 0.7F
	 * and the label cell 0.3F. Nothing here catches exceptions, so anything thrown by a setter or
	 * append leaves through the declared throws Exception.
	 */
	public static Element generate() throws Exception{
		// Within each row the tiles are 0.33F, 0.34F and 0.33F wide, summing to 1.0F. Only the
		// middle tile carries borders on two sides, and each row carries a one-sided border in the
		// same color. The last row has only tiles 10 and 11, so an empty 0.33F Div fills its third
		// slot. That keeps the row's widths at 1.0F and puts tile 11, with its two-sided borders,
		// in the middle column like the rows above. Replacing the filler with a tile means giving
		// the new tile that same 0.33F width.
		return(new Div().append(new Div().append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_1.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
						.append(new Div().append(new Span().setText("陶瓷")).setAlign(5, 2).setHeight(0.3F))
						.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=1"))
					     .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_2.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
							.append(new Div().append(new Span().setText("玉石")).setAlign(5, 2).setHeight(0.3F))
							.setAlign(5, 2).setHeight(1.0F).setBorderColor(-1118482).setBorderWidth(0, 1, 0, 1).setWidth(0.34F)).setHref("page://com.dalnera.pai.search.List?kind=2"))
					     .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_3.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
							.append(new Div().append(new Span().setText("书法")).setAlign(5, 2).setHeight(0.3F))
							.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=3")).setHeight(0.25F).setBorderWidth(0, 0, 1, 0).setBorderColor(-1118482).setAlign(5, 2))
					     .append(new Div().append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_4.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
							.append(new Div().append(new Span().setText("国画")).setAlign(5, 2).setHeight(0.3F))
							.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=4"))
					     .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_5.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
							.append(new Div().append(new Span().setText("油画")).setAlign(5, 2).setHeight(0.3F))
							.setAlign(5, 2).setHeight(1.0F).setWidth(0.34F).setBorderColor(-1118482).setBorderWidth(0, 1, 0, 1)).setHref("page://com.dalnera.pai.search.List?kind=5"))
				 	     .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_6.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
							.append(new Div().append(new Span().setText("杂项/工艺品")).setAlign(5, 2).setHeight(0.3F))
							.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=6")).setHeight(0.25F).setBorderWidth(0, 0, 1, 0).setBorderColor(-1118482).setAlign(5, 2))
			     .append(new Div().append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_7.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
				     .append(new Div().append(new Span().setText("金银铜器")).setAlign(5, 2).setHeight(0.3F))
			 				 .setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=7")).append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_8.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
			 				       .append(new Div().append(new Span().setText("钱币")).setAlign(5, 2).setHeight(0.3F))
			 					   .setAlign(5, 2).setHeight(1.0F).setBorderColor(-1118482).setBorderWidth(0, 1, 0, 1).setWidth(0.34F)).setHref("page://com.dalnera.pai.search.List?kind=8"))
			 	         .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_9.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
			 				.append(new Div().append(new Span().setText("木器/家居")).setAlign(5, 2).setHeight(0.3F))
			 				.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=9"))
			 	         .setAlign(5, 2).setBorderColor(-1118482).setBorderWidth(0, 0, 1, 0).setHeight(0.25F))
			 	 .append(new Div().append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_10.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
			 				.append(new Div().append(new Span().setText("珠宝/翡翠")).setAlign(5, 2).setHeight(0.3F))
			 				.setAlign(5, 2).setHeight(1.0F).setWidth(0.33F)).setHref("page://com.dalnera.pai.search.List?kind=10"))
			 	    .append(new A().append(new Div().append(new Div().append(new Image().setSrc("res://kind_11.jpg").setWidth(50).setHeight(50)).setAlign(5, 2).setHeight(0.7F))
			 			    .append(new Div().append(new Span().setText("邮品/图书报刊")).setAlign(5, 2).setHeight(0.3F))
			 			    .setAlign(5, 2).setHeight(1.0F).setWidth(0.34F).setBorderColor(-1118482).setBorderWidth(0, 1, 0, 1)).setHref("page://com.dalnera.pai.search.List?kind=11"))
			 	    .append(new Div().setAlign(5, 2).setWidth(0.33F))
			 	    .setAlign(5, 2).setBorderColor(-1118482).setBorderWidth(0, 0, 1, 0).setHeight(0.25F)).setBackgroundColor(Color.WHITE).setId("top_page").setHeight(1.0F).setAlign(5, 2));
	}
}
