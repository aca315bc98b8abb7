/*
 * Builds the seller scenes page: a white seller card with an avatar inside an A ("saler_href"), a
 * name, prestige and area, then a scrollable "main_scroll" area holding an empty "item_list" Div,
 * and a hidden "page_info" page-number badge. It has the same ids and layout as HtmlPaiSalerItems,
 * but it has no follow button, no "top_menu" Div, no top margin on "item_list_top" and no bottom
 * margin on the scroll area.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields, so nothing is shared between the trees that generate returns.
 */
public class HtmlPaiSalerScenes
{
    /**
     * Builds and returns a new root Div with id "top_page" on each call and declares Exception for
     * callers to handle.
     */
    public static Element generate() throws Exception
    {
        // The card's avatar cell (0.18F) and text cell (0.55F) fill 0.73 of the card, with the
        // text cell also set 20 in from the left. There is no third cell, so the rest of the
        // card's width stays empty. The "cur_page_num" Span is created without text, and its
        // "page_info" parent starts hidden with display "none".
        return new Div()
                .append(new Div()
                        .append(new Div()
                                .append(new A()
                                        .append(new Div()
                                                .append(new Image().setHeight(40).setRadius(100).setSrc("").setWidth(40).setId("saler_avatar"))
                                                .setHeight(40).setWidth(0.18F).setAlign(5, 2))
                                        .setId("saler_href"))
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Span().setText("--").setColor(-13421773).setSize(14).setId("saler_name_info"))
                                                .setMarginLeft(5))
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Image().setHeight(11).setSrc("res://security_checked.png").setWidth(11))
                                                        .append(new Span().setText("--").setColor(-10066330).setSize(11).setId("saler_prestige"))
                                                        .setWidth(0.4F))
                                                .append(new Div()
                                                        .append(new Image().setHeight(11).setSrc("res://geo_fence.png").setWidth(11))
                                                        .append(new Span().setText("--").setColor(-10066330).setSize(11).setId("saler_area"))
                                                        .setWidth(0.6F))
                                                .setMarginLeft(5))
                                        .setHeight(40).setWidth(0.55F).setValign(2).setMarginLeft(20))
                                .setBackgroundColor(Color.WHITE)
                                .setHeight(55).setRadius(4).setWidth(0.96F).setValign(2))
                        .setWidth(1.0F).setMarginTop(10).setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div().setId("item_list").setAlign(5, 2))
                                .setId("item_list_top"))
                        .setHeight(-3).setOverScroll(50).setScrollable(true).setId("main_scroll"))
                .append(new Div()
                        .append(new Span().setColor(Color.WHITE).setPadding(0, 2, 0, 3).setId("cur_page_num"))
                        .setBackgroundColor(1275068416).setHeight(20).setWidth(-2).setRight(-100001).setId("page_info")
                        .setDisplay("none").setBottom(8).setAlign(5, 2))
                .setBackgroundColor(-1644826).setId("top_page")
                .setAlign(4, 1);
    }
}
