/*
 * Builds a new tree on each call for a ranking page. It has a scrollable 1.0f-high area whose only
 * child is the empty Div rank_list, and a 45-high bar at top 0, left 0. The bar holds a back icon
 * cell goto_back, the fixed title 拍品关注排行 (item follow ranking) and an empty more_menu cell.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiRanklistItems {

	/**
	 * Callers must catch or declare Exception because of the throws clause. The scroll area's
	 * margin top of 45 equals the height of the bar placed at top 0, so a change to the bar's
	 * height needs the same change here. The bar's three cells take 0.1f + 0.8f + 0.1f = 1.0f. The
	 * root sets only background 0xffffffff and, unlike the list pages, no id.
	 */
	public static Element generate() throws Exception {
        return new Div()
                .append(
                    new Div()
                    .append(
                        new Div()
                        .setId("rank_list")
                        )
                    .setHeight(1.0f)
                    .setScrollable(true)
                    .setWidth(1.0f)
                    .setMarginTop(45)
                    )
                .append(
                    new Div()
                    .append(
                        new Div()
                        .append(
                            new Div()
                            .append(
                                new Image()
                                .setHeight(20)
                                .setSrc("res://icon_back_white.png")
                                .setWidth(20)
                                )
                            .setHeight(45)
                            .setWidth(0.1f)
                            .setId("goto_back")
                            .setAlign(5, 2)
                            )
                        .append(
                            new Div()
                            .append(
                                new Span()
                                .setText("拍品关注排行")
                                .setColor(0xffffffff)
                                .setSize(17)
                                )
                            .setHeight(45)
                            .setWidth(0.8f)
                            .setAlign(5, 2)
                            )
                        .append(
                            new Div()
                            .setHeight(45)
                            .setWidth(0.1f)
                            .setId("more_menu")
                            .setAlign(5, 2)
                            )
                        .setHeight(45)
                        .setWidth(1.0f)
                        .setAlign(5, 2)
                        )
                    .setBackgroundColor(0xff333333)
                    .setHeight(45)
                    .setWidth(1.0f)
                    .setValign(2)
                    .setTop(0)
                    .setLeft(0)
                    )
                .setBackgroundColor(0xffffffff)
            ;
    }
}
