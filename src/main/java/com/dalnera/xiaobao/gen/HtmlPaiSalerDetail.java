/*
 * Builds the seller detail screen as one chained expression of Div, Span, Image, Shape, A and Hr
 * elements, where each setter returns its element so children can be appended inline. The tree
 * stacks four blocks: a header with a tiled background image, an avatar and seller facts; a
 * three-cell statistics bar; a rounded box of four link cells; and a "他的主营" section ending in an
 * empty Div with id "saler_kind_list". Values that change per seller are Spans or Images given an
 * id and, for Spans, the text "--", so they can be found by id after the tree is built. No state
 * is kept, so each call to generate returns a new, independent tree.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Shape;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds only the static generate method, with no fields, so nothing is shared between the trees it
 * returns.
 */
public class HtmlPaiSalerDetail
{
    /**
     * Returns the root Div of a new element tree on every call and declares Exception, so any
     * caller must catch or rethrow it. The root is scrollable, so content taller than the screen
     * scrolls instead of being cut off.
     */
    public static Element generate() throws Exception
    {
        // Fractional widths in each row add up to the full parent width: the statistics cells are
        // 0.33F, 0.34F and 0.33F (1.0), and each link cell splits 0.65F of text against 0.35F of
        // icon (1.0). The four link cells are 0.5F wide each, two for every 1.0 of width. Each
        // cell is wrapped in an A with an empty href and its own id ("a_preview_scenes",
        // "a_bid_scenes", "a_history_scenes", "a_all_items"), and each sets a hover background.
        // The cells take different setBorderWidth arguments, (0,0,1,0), (0,0,1,1), none and
        // (0,0,0,1), so each cell draws its own set of white edges. The avatar Image sits above a
        // 110-square white circle Shape that is 10 larger than its 100 size. A second, hidden
        // Image with an empty src and the Image "saler_zck" both start with display "none".
        return new Div()
                .append(new Div()
                        .append(new Div().setBackgroundImage("res://cate24.png").setBackgroundRepeat(true, true)
                                .setBackgroundSize(-1, -1).setHeight(230).setWidth(1.0F).setAlign(5, 1))
                        .append(new Div()
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Shape().setColor(Color.WHITE).setType("circle").setWidth(110).setHeight(110))
                                                .append(new Image().setHeight(100).setRadius(100).setSrc("res://avatar_default.png").setWidth(100)
                                                        .setTop(-100002).setLeft(-100001).setId("saler_avatar"))
                                                .append(new Image().setSrc("").setWidth(15).setRight(10).setDisplay("none").setBottom(10))
                                                .setHeight(110).setWidth(110))
                                        .setWidth(0.4F).setMarginTop(10).setAlign(5, 2))
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Span().setText("--").setColor(Color.WHITE).setSize(16).setWidth(-2).setId("the_saler_name"))
                                                .setWidth(1.0F).setAlign(5, 2))
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Image().setHeight(18).setSrc("res://detail_collect_n.png").setWidth(18))
                                                        .append(new Span().setText("--").setColor(Color.WHITE).setSize(13).setMarginLeft(5).setId("attention_count"))
                                                        .setWidth(-2))
                                                .setWidth(-2))
                                        .setWidth(1.0F).setMarginTop(5).setAlign(5, 2))
                                .append(new Div().setBackgroundImage("res://ma3.png").setBackgroundSize(330, 2).setHeight(2)
                                        .setWidth(1.0F).setMarginTop(5).setHalign(5))
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Image().setHeight(12).setSrc("res://security_checked.png").setWidth(12))
                                                .append(new Span().setText("实名认证").setColor(Color.WHITE).setSize(12).setPaddingLeft(5)
                                                        .setId("saler_prestige"))
                                                .setHeight(20).setWidth(1.0F).setValign(2).setMarginTop(3))
                                        .append(new Div()
                                                .append(new Image().setHeight(12).setSrc("res://geo_fence.png").setWidth(12))
                                                .append(new Span().setText("--").setColor(Color.WHITE).setSize(12).setPaddingLeft(5).setId("saler_area"))
                                                .setHeight(20).setWidth(1.0F).setValign(2).setMarginTop(3))
                                        .setWidth(0.9F).setMarginTop(2).setHalign(5))
                                .append(new Image().setHeight(45).setSrc("res://c_gf1.png").setWidth(45).setRight(35).setId("saler_zck")
                                        .setDisplay("none").setBottom(25))
                                .setTop(0).setLeft(0).setAlign(5, 1))
                        .setWidth(1.0F))
                .append(new Div()
                        .append(new Div()
                                .append(new Span().setText("累计成交").setColor(Color.WHITE).setSize(12).setTop(2)
                                        .setLeft(-100001))
                                .append(new Span().setText("--").setColor(Color.WHITE).setSize(13).setLeft(-100001).setId("sell_count")
                                        .setBottom(2))
                                .setBackgroundColor(855638016).setHeight(40).setWidth(0.33F).setAlign(5, 2))
                        .append(new Div()
                                .append(new Span().setText("累计出价").setColor(Color.WHITE).setSize(12).setTop(2)
                                        .setLeft(-100001))
                                .append(new Span().setText("--").setColor(Color.WHITE).setSize(13).setLeft(-100001).setId("total_bid")
                                        .setBottom(2))
                                .setBackgroundColor(855638016).setBorderColor(Color.WHITE).setBorderWidth(0, 1, 0, 1).setHeight(40)
                                .setWidth(0.34F).setAlign(5, 2))
                        .append(new Div()
                                .append(new Span().setText("累计围观").setColor(Color.WHITE).setSize(12).setTop(2)
                                        .setLeft(-100001))
                                .append(new Span().setText("--").setColor(Color.WHITE).setSize(13).setLeft(-100001).setId("total_hits")
                                        .setBottom(2))
                                .setBackgroundColor(855638016).setHeight(40).setWidth(0.33F).setAlign(5, 2))
                        .setBackgroundColor(855638016).setHeight(40).setWidth(1.0F).setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new A()
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Div()
                                                                .append(new Span().setText("查看预展专场").setColor(-13421773).setSize(14)
                                                                        .setPadding(3))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .append(new Div()
                                                                .append(new Span().setText("--").setColor(-13421773).setSize(12).setPadding(0, 3, 3, 3)
                                                                        .setId("preview_scene"))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .setHeight(50).setWidth(0.65F).setAlign(5, 2))
                                                .append(new Div()
                                                        .append(new Image().setHeight(30).setSrc("res://saler_preview.png"))
                                                        .setHeight(50).setWidth(0.35F).setAlign(5, 2))
                                                .setBorderColor(Color.WHITE).setBorderWidth(0, 0, 1, 0).setHeight(50)
                                                .setHoverBackgroundColor(-1118482).setWidth(0.5F).setAlign(5, 2))
                                        .setHref("").setId("a_preview_scenes"))
                                .append(new A()
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Div()
                                                                .append(new Span().setText("查看竞拍专场").setColor(-13421773).setSize(14)
                                                                        .setPadding(3))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .append(new Div()
                                                                .append(new Span().setText("--").setColor(-13421773).setSize(12).setPadding(0, 3, 3, 3)
                                                                        .setId("bid_scene"))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .setHeight(50).setWidth(0.65F).setAlign(5, 2))
                                                .append(new Div()
                                                        .append(new Image().setHeight(30).setSrc("res://saler_biding.png"))
                                                        .setHeight(50).setWidth(0.35F).setAlign(5, 2))
                                                .setBorderColor(Color.WHITE).setBorderWidth(0, 0, 1, 1).setHeight(50)
                                                .setHoverBackgroundColor(-1118482).setWidth(0.5F).setAlign(5, 2))
                                        .setHref("").setId("a_bid_scenes"))
                                .append(new A()
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Div()
                                                                .append(new Span().setText("查看历史专场").setColor(-13421773).setSize(14)
                                                                        .setPadding(3))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .append(new Div()
                                                                .append(new Span().setText("--").setColor(-13421773).setSize(12).setPadding(0, 3, 3, 3)
                                                                        .setId("over_scene"))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .setHeight(50).setWidth(0.65F).setAlign(5, 2))
                                                .append(new Div()
                                                        .append(new Image().setHeight(30).setSrc("res://saler_history1.png"))
                                                        .setHeight(50).setWidth(0.35F).setAlign(5, 2))
                                                .setHeight(50).setHoverBackgroundColor(-1118482).setWidth(0.5F)
                                                .setAlign(5, 2))
                                        .setHref("").setId("a_history_scenes"))
                                .append(new A()
                                        .append(new Div()
                                                .append(new Div()
                                                        .append(new Div()
                                                                .append(new Span().setText("查看所有拍品").setColor(-13421773).setSize(14)
                                                                        .setPadding(3))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .append(new Div()
                                                                .append(new Span().setText("--").setColor(-13421773).setSize(12).setPadding(0, 3, 3, 3)
                                                                        .setId("total_items"))
                                                                .setWidth(1.0F).setAlign(5, 2))
                                                        .setHeight(50).setWidth(0.65F).setAlign(5, 2))
                                                .append(new Div()
                                                        .append(new Image().setHeight(30).setSrc("res://saler_all.png"))
                                                        .setHeight(50).setWidth(0.35F).setAlign(5, 2))
                                                .setBorderColor(Color.WHITE).setBorderWidth(0, 0, 0, 1).setHeight(50)
                                                .setHoverBackgroundColor(-1118482).setWidth(0.5F).setAlign(5, 2))
                                        .setHref("").setId("a_all_items"))
                                .setBackgroundColor(-2236963).setBorderColor(Color.WHITE).setBorderWidth(1).setRadius(4).setWidth(0.98F)
                                .setAlign(5, 2))
                        .setWidth(1.0F).setMarginTop(10).setAlign(5, 2))
                .append(new Div()
                        .append(new Div()
                                .append(new Div()
                                        .append(new Div()
                                                .append(new Image().setHeight(14).setSrc("res://cash_receiving.png").setWidth(14))
                                                .setWidth(0.08F).setAlign(5, 2))
                                        .append(new Span().setText("他的主营").setColor(-14540254).setSize(14).setMarginLeft(5))
                                        .setHeight(30).setValign(2))
                                .append(new Hr().setColor(-2236963).setWidth(0.98F))
                                .append(new Div().setId("saler_kind_list").setAlign(5, 2))
                                .setBackgroundColor(Color.WHITE).setRadius(4)
                                .setWidth(0.98F).setAlign(5, 2))
                        .setWidth(1.0F).setPaddingBottom(20).setAlign(5, 2))
                .setBackgroundColor(-1644826).setScrollable(true);
    }
}
