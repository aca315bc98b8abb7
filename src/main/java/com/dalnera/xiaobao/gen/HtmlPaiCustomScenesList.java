/*
 * Builds a new element tree on each call for a second list page laid out like HtmlPaiCustomList.
 * It has a scrollable area with the empty item_list container, a 45-high top bar and a 35-high row
 * of five tabs. It adds two layers whose display starts as "none": an empty auto_input_info box at
 * top 40, and the page_info badge with its cur_page_num span. Here the top bar holds a back icon,
 * a title span note_title with no text and an empty more_menu cell, instead of a search box and
 * filter button. The tabs carry ids only, with no ov attributes. Nothing is kept between calls.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds only the static generate method and has no fields, so instances carry no state. The ids
 * goto_back, main_scroll, item_list_top, item_list, page_info, cur_page_num and top_page have the
 * same names in HtmlPaiCustomList. Renaming one in only one of the two files leaves the pages with
 * different names for matching nodes.
 */
public class HtmlPaiCustomScenesList {

	/**
	 * Callers must catch or declare Exception because of the throws clause. The scroll area's
	 * margin is written in hex: setMargin(0x50, 0x00, 0x0a, 0x00) passes 80, 0, 10, 0. That 80
	 * equals the top bar's height 45 plus the tab row's height 35, and the tab row is placed at
	 * top 45. A height change in either bar therefore has to be mirrored in that first margin
	 * value. The scroll area sets overscroll 50, where HtmlPaiCustomList passes 80.
	 */
	public static Element generate() throws Exception {
        // The tabs read 预展 (preview), 竞拍 (bidding), 专拍, 官方 (official) and 收藏 (favourites), each
        // 0.2f wide for 1.0f in all. The second and fourth nest their span in an extra Div with
        // border widths (0, 1, 0, 1). The fifth is built the other way round from the follow tab
        // in HtmlPaiCustomList. Here the A linking to the MyAttentionScenes page, with close set
        // to self, is the outer element, and the nav_fav Div with its height, padding and width
        // sits inside it. The top bar nests its three cells, 0.1f + 0.8f + 0.1f = 1.0f, in an
        // inner 45-high row.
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
                    .setMargin(0x50, 0x00, 0x0a, 0x00)
                    .setOverScroll(50)           
                    .setScrollable(true)
                    .setId("main_scroll")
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
                                .setColor(0xffffffff)
                                .setSize(17)
                                .setId("note_title")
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
                .append(
                    new Div()
                    .append(
                        new Div()
                        .append(
                            new Span()
                            .setText("预展")
                            .setColor(0xff6e6e6e)
                            .setSize(14)
                            .setId("preview_span")
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setId("nav_preview")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Div().append(
                                new Span()
                                .setText("竞拍")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                .setId("bid_span")
                                ).setBorderColor(0x336e6e6e).setBorderWidth(0, 1, 0, 1)
                            .setAlign(5, 2)
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setId("nav_bid")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Span()
                            .setText("专拍")
                            .setColor(0xff6e6e6e)
                            .setSize(14)
                            .setId("cover_span")
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setId("nav_cover")
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Div().append(
                                new Span()
                                .setText("官方")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                .setId("gov_span")
                                ).setBorderColor(0x336e6e6e).setBorderWidth(0, 1, 0, 1)
                            .setAlign(5, 2)
                            )
                        .setHeight(35)
                        .setPadding(5, 0, 5, 0)
                        .setWidth(0.2f)
                        .setId("nav_gov")
                        .setAlign(5, 2)
                        )
                    .append(
                        new A()
                        .append(
                            new Div()
                            .append(
                                new Span()
                                .setText("收藏")
                                .setColor(0xff6e6e6e)
                                .setSize(14)
                                .setId("fav_span")
                                )
                            .setHeight(35)
                            .setPadding(5, 0, 5, 0)
                            .setWidth(0.2f)
                            .setId("nav_fav")
                            .setAlign(5, 2)
                            )
                        .setClose("self")
                        .setHref("page://com.dalnera.pai.MyAttentionScenes")
                        )
                    .setBackgroundColor(0xfff0f0f0)
                    .setHeight(35)
                    .setTop(45)
                    .setLeft(0)
                    .setAlign(4, 1)
                    )
                .append(
                    new Div()
                    .setBackgroundColor(0xffffffff)
                    .setTop(40)
                    .setLeft(0)
                    .setId("auto_input_info")
                    .setDisplay("none")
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
                .setAlign(4, 1)
                ;
    }
}
