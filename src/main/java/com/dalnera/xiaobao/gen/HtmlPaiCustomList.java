/*
 * Builds a new element tree on each call for an item list page, as four layers under one root. The
 * layers are a scrollable area holding the empty container item_list, a 45-high top bar, a 35-high
 * row of five tabs, and a page_info badge whose display starts as "none". The top bar holds a back
 * icon, a search box and a filter button. The whole tree is one chained expression over freshly
 * constructed elements, so nothing is shared or kept between calls. No handlers or data are
 * attached here: the spans and containers that carry ids are left empty or hold fixed text.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds only the static generate method and declares no fields or constructor. Java therefore
 * gives it a public no-argument constructor, and its instances hold no state.
 */
public class HtmlPaiCustomList {

	/**
	 * Callers must catch or declare Exception because of the throws clause. Java evaluates the
	 * chain inside out and left to right. Each child element is fully built and configured before
	 * the append call that receives it runs, and sibling appends run in the order written. The
	 * vertical offsets depend on each other. The top bar sits at top 0 with height 45, and the tab
	 * row at top 45 with height 35. The scroll area gets margin top 80, which is 45 + 35. Changing
	 * either bar's height means changing the tab row's top and this margin together.
	 */
	public static Element generate() throws Exception {
        // The top bar's cells take widths 0.1f, 0.75f and 0.15f, which add up to the 1.0f the bar
        // passes for itself. The search span 搜索 (search) is 175 wide inside a 200 by 30 box with a
        // non-repeating background image. The button reads 筛选 (filter). The tabs read 快结束 (ending
        // soon), 竞争 (competition), 人气 (popularity), 最新 (newest) and 关注 (follow), each 0.2f wide,
        // 1.0f in all. The first four carry an ov attribute of 5, 7, 1 and 15, the same number as
        // in their ids o_N and ospan_N. The fifth has neither and wraps a link to the
        // MyAttentionItems page with close set to self.
        return new Div()
                .append(
                    new Div()
                    .append(
                        new Div()
                        .append(
                            new Div()
                            .setId("item_list")
                            )
                        .setId("item_list_top")
                        )
                    .setHeight(1.0f)
                    .setOverScroll(80)
                    .setScrollable(true)
                    .setMarginTop(80)
                    .setId("main_scroll")
                    )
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
                            new Div().append(
                                new Span()
                                .setText("搜索")
                                .setColor(0xff777777)
                                .setWidth(175)
                                .setId("search_key")
                                )
                            .setBackgroundImage("res://wt1.png")
                            .setBackgroundRepeat(false, false)
                            .setBackgroundSize(200, 30)
                            .setHeight(30)
                            .setWidth(200)
                            .setAlign(5, 2)
                            )
                        .setHeight(30)
                        .setWidth(0.75f)
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Div()
                            .append(
                                new Span()
                                .setText("筛选")
                                .setColor(0xffffffff)
                                .setSize(14)
                                .setMarginLeft(3)
                                .setId("attention_saler_span"))
                            .setBackgroundColor(0xff333333)
                            .setBorderColor(0xffffffff)
                            .setBorderWidth(1)
                            .setPadding(0, 5)
                            .setRadius(2)
                            .setWidth(-2)
                            .setMarginTop(1)
                            )
                        .setHeight(45)
                        .setWidth(0.15f)
                        .setId("nav_filter")
                        .setAlign(4, 2)
                        )
                    .setBackgroundColor(0xff333333)
                    .setHeight(45)
                    .setWidth(1.0f)
                    .setTop(0)
                    .setLeft(0)
                    .setAlign(4, 2)
                    )
                .append(
                    new Div()
                    .append(
                        new Div()
                        .append(
                            new Span()
                            .setText("快结束")
                            .setColor(0xff6e6e6e)
                            .setSize(14)
                            .setId("ospan_5")
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setAttribute("ov", "5")
                        .setId("o_5")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Div().append(
                                new Span()
                                .setText("竞争")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                .setId("ospan_7")
                                ).setBorderColor(0x336e6e6e).setBorderWidth(0, 1, 0, 1)
                            .setAlign(5, 2)
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setAttribute("ov", "7")
                        .setId("o_7")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Span()
                            .setText("人气")
                            .setColor(0xff6e6e6e)
                            .setSize(14)
                            .setId("ospan_1")
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setAttribute("ov", "1")
                        .setId("o_1")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Div().append(
                                new Span()
                                .setText("最新")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                .setId("ospan_15")
                                )
                            .setBorderColor(0x336e6e6e)
                            .setBorderWidth(0, 1, 0, 1)
                            .setAlign(5, 2)
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setAttribute("ov", "15")
                        .setId("o_15")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Span()
                                .setText("关注")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                )
                            .setClose("self")
                            .setHref("page://com.dalnera.pai.MyAttentionItems")
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setAlign(5, 2)
                        )
                    .setBackgroundColor(0xfff0f0f0)
                    .setHeight(35)
                    .setTop(45)
                    .setLeft(0)
                    .setAlign(4, 1)
                    )
                .append(
                    new Div()
                    .append(
                        new Span()
                        .setColor(0xffffffff)
                        .setPadding(0, 2, 0, 3)
                        .setId("cur_page_num")
                        )
                    .setBackgroundColor(0x4c000000)
                    .setHeight(20)
                    .setWidth(-2)
                    .setRight(-100001)
                    .setId("page_info")
                    .setDisplay("none")
                    .setBottom(8)
                    .setAlign(5, 2)
                    )
                .setBackgroundColor(0xffe6e6e6)
                .setId("top_page")
                .setAlign(4, 1);
    }
}
