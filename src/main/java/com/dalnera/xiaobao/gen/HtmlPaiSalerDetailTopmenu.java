/*
 * Builds a small pop-up menu for the seller pages: a dark Div holding three rows, for share,
 * follow and close, with a black Hr before each row. The Div is hidden at first through display
 * "none" and is placed with top 45 and right 8, so it appears only once other code changes its
 * display.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields, so each generate call stands alone.
 */
public class HtmlPaiSalerDetailTopmenu
{
    /**
     * Builds a new menu tree on each call and declares Exception for callers to handle.
     */
    public static Element generate() throws Exception
    {
        // Each row is 35 high, has an id ("top_menu_share", "top_menu_attention",
        // "top_menu_close") and pairs a 15-high icon with a 14-size white label. The root id
        // "top_menu" matches the empty hidden Div that HtmlPaiSalerItems places in its page.
        return new Div()
                .append(new Hr().setColor(Color.BLACK))
                .append(new Div()
                        .append(new Image().setHeight(15).setSrc("res://doshare.png").setMarginLeft(10))
                        .append(new Span().setText("分享").setColor(Color.WHITE).setSize(14).setMarginLeft(10))
                        .setHeight(35).setValign(2).setId("top_menu_share"))
                .append(new Hr().setColor(Color.BLACK))
                .append(new Div()
                        .append(new Image().setHeight(15).setSrc("res://bg_like_btn_off.png").setMarginLeft(10))
                        .append(new Span().setText("关注").setColor(Color.WHITE).setSize(14).setMarginLeft(10))
                        .setHeight(35).setValign(2).setId("top_menu_attention"))
                .append(new Hr().setColor(Color.BLACK))
                .append(new Div()
                        .append(new Image().setHeight(15).setSrc("res://close1.png").setMarginLeft(10))
                        .append(new Span().setText("关闭").setColor(Color.WHITE).setSize(14).setMarginLeft(10))
                        .setHeight(35).setValign(2).setId("top_menu_close"))
                .setBackgroundColor(-13421773).setWidth(100).setValign(2)
                .setTop(45).setRight(8).setId("top_menu").setDisplay("none");
    }
}
