/*
 * Builds the seller item list page as one element tree with three parts. At the top is a white
 * seller card: an avatar inside an A with id "saler_href", name, prestige and area Spans, and a
 * "+关注" follow button inside "attention_saler". Below it is a scrollable "main_scroll" area that
 * holds an empty "item_list" Div for the items, and then two hidden parts: a "page_info"
 * page-number badge and an empty "top_menu" Div. The ids give later code fixed places to fill or
 * show, and each call builds a new tree with no shared state.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields; generate is its only member.
 */
public class HtmlPaiSalerItems
{
    /**
     * Returns a new root Div with id "top_page" on every call and declares Exception, so callers
     * must catch or propagate it.
     */
    public static Element generate() throws Exception
    {
        // The seller card is 0.96F of the page width, and its three cells take 0.18F (avatar),
        // 0.55F (text) and 0.25F (follow), 0.98 in total, with a further left margin of 20 on the
        // text cell. The follow cell also has top 5 and right 0, which places it against the
        // card's right side. The scroll area's bottom margin of 45 leaves space below the list,
        // and its over-scroll value of 50 goes with a scrollable Div. The avatar's A sets an id
        // but no href. The "page_info" badge and the "top_menu" Div start with display "none", so
        // they stay hidden until other code shows them.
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
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Span().setText("+关注").setColor(-6699008).setSize(15).setWidth(-2)
                                                        .setId("attention_saler_span"))
                                                .setBackgroundColor(Color.WHITE).setBorderColor(-6699008).setBorderWidth(1)
                                                .setHeight(25).setPadding(4).setRadius(2).setWidth(60).setMarginLeft(6).setAlign(5, 2))
                                        .setBorderColor(-1118482).setBorderWidth(0, 0, 0, 1).setHeight(40).setWidth(0.25F).setTop(5).setRight(0)
                                        .setId("attention_saler").setAlign(5, 2))
                                .setBackgroundColor(Color.WHITE).setHeight(55).setRadius(4)
                                .setWidth(0.96F).setValign(2))
                        .setWidth(1.0F).setMarginTop(10).setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div().setId("item_list").setAlign(5, 2))
                                .setMarginTop(10).setId("item_list_top"))
                        .setHeight(-3).setOverScroll(50).setScrollable(true).setMarginBottom(45)
                        .setId("main_scroll"))
                .append(new Div()
                        .append(new Span().setColor(Color.WHITE).setPadding(0, 2, 0, 3).setId("cur_page_num"))
                        .setBackgroundColor(1275068416).setHeight(20).setWidth(-2).setRight(-100001).setId("page_info")
                        .setDisplay("none").setBottom(8).setAlign(5, 2))
                .append(new Div().setBackgroundColor(-13421773).setWidth(150).setValign(2).setTop(0).setRight(8)
                        .setId("top_menu").setDisplay("none"))
                .setBackgroundColor(-1644826).setId("top_page").setAlign(4, 1);
    }
}
