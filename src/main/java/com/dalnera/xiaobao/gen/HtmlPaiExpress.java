/*
 * Builds, in one chained expression, a fixed element tree for a scrollable page of shipment
 * details. A root Div holds a narrower column with two bordered white cards. The first card lists
 * the order number, status, delivery method and tracking number. The second card is left empty and
 * carries the id express_black. No fields or shared state exist and no call order is needed: each
 * call to generate builds a new tree whose value spans start out showing "--" and are named by the
 * ids order_id, order_state, order_comp and order_osn.
 */
package com.dalnera.xiaobao.gen;

import android.graphics.Color;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

/**
 * Has no fields, so nothing is kept between calls to generate and every call builds its tree from
 * scratch.
 */
public class HtmlPaiExpress {
    /**
     * The chain is read by its parentheses: a setter written after a child's closing ")" of
     * append(...) styles the parent, so moving a setter across one ")" changes which element it
     * affects. The method returns the outermost Div, not one of the cards. It is declared to throw
     * Exception, so callers must catch or propagate it.
     */
    public static Element generate() throws Exception {
        // Nesting, innermost out: four row Divs, each align(4, 2), go into a white Div with
        // padding 5. That Div goes into the first card (white, border colour -2570292, border
        // width 1, margin (10, 0, 0, 0)). The first card and the empty express_black card (same
        // border, margin (3, 0, 30, 0)) go into the Div given width 0.95f, which sits in an
        // align(5, 1) Div held by the root. The root, top_page, gets height 1.0f and overscroll 80
        // and is made scrollable. Only the status row splits label and value into two spans, both
        // colour -1820356; in the other rows the label and "--" share one span carrying the id.
        return new Div()
            .append(new Div()
                .append(new Div()
                    .append(new Div()
                        .append(new Div()
                            .append(new Div()
                            .append(new Span()
                                .setText("订单编号：--")
                                    .setColor(-8684677)
                                        .setSize(13)
                                            .setId("order_id"))
                                                .setAlign(4, 2))
                                                    .append(new Div()
                                                        .append(new Span()
                                                            .setText("状态：")
                                                                .setColor(-1820356)
                                                                    .setSize(13))
                                                                        .append(new Span()
                                                                            .setText("--")
                                                                                .setColor(-1820356)
                                                                                    .setSize(13)
                                                                                        .setId("order_state"))
                                                                                            .setAlign(4, 2))
                                                                                                .append(new Div()
                                                                                                    .append(new Span()
                                                                                                        .setText("配送方式：--")
                                                                                                            .setColor(-8684677)
                                                                                                                .setSize(13)
                                                                                                                    .setId("order_comp"))
                                                                                                                        .setAlign(4, 2))
                                                                                                                            .append(new Div()
                                                                                                                                .append(new Span()
                                                                                                                                    .setText("快递单号：--")
                                                                                                                                        .setColor(-8684677)
                                                                                                                                            .setSize(13)
                                                                                                                                                .setId("order_osn"))
                                                                                                                                                    .setAlign(4, 2))
                                                                                                                                                        .setBackgroundColor(Color.WHITE)
                                                                                                                                                            .setPadding(5)
                                                                                                                                                                .setAlign(4, 1))
                                                                                                                                                                    .setBackgroundColor(Color.WHITE)
                                                                                                                                                                        .setBorderColor(-2570292)
                                                                                                                                                                            .setBorderWidth(1)
                                                                                                                                                                                .setMargin(10, 0, 0, 0)
                                                                                                                                                                                    .setAlign(4, 1))
                                                                                                                                                                                        .append(new Div()
                                                                                                                                                                                            .setBackgroundColor(Color.WHITE)
                                                                                                                                                                                                .setBorderColor(-2570292)
                                                                                                                                                                                                    .setBorderWidth(1)
                                                                                                                                                                                                        .setMargin(3, 0, 30, 0)
                                                                                                                                                                                                            .setId("express_black")
                                                                                                                                                                                                                .setAlign(4, 1))
                                                                                                                                                                                                                    .setWidth(0.95f))
                                                                                                                                                                                                                        .setAlign(5, 1))
                                                                                                                                                                                                                            .setBackgroundColor(-921099)
                                                                                                                                                                                                                                .setHeight(1.0f)
                                                                                                                                                                                                                                    .setOverScroll(80)
                                                                                                                                                                                                                                        .setScrollable(true)
                                                                                                                                                                                                                                            .setId("top_page")
                                                                                                                                                                                                                                                .setAlign(4, 1);
    }
}
