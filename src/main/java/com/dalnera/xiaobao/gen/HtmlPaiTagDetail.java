/*
 * Builds the tag detail page as one scrollable Div with id main_scroll, full width and height, and
 * overscroll 50. It stacks three sections. The first is a white header card holding an
 * attention-count label and two list-style toggles, small_list_img shown on and big_list_img off.
 * The second is a scene_tag_area block that starts hidden, holding a caption, a "更多" control, a
 * visible scene_tag_list and a hidden scene_tag_list_more. The third is an item_list container
 * inside item_list_top. Lists and counts are empty or placeholder text here, so they are only
 * reachable through these ids.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Keeps no fields. Each call of its static method creates a new element tree rather than reusing
 * one.
 */
public class HtmlPaiTagDetail {

    /**
     * Declares throws Exception, so callers must handle it. The result is the main_scroll Div
     * itself; its three appended sections keep the order they are written in.
     */
    public static Element generate() throws Exception {
        // The toggle containers use the ids samll_list and big_list exactly as written, while
        // their images use small_list_img and big_list_img, so lookups must use those strings. The
        // count label starts as "-- 参与" and only later content could replace it. In the header,
        // widths 0.4f and 0.6f sum to 1.0f. In the scene caption row, 0.8f and 0.15f sum to 0.95f.
        // Both scene_tag_area and scene_tag_list_more set display none, so the more-list stays
        // hidden even after the area is shown unless its own display changes too.
        return new Div()
            .append(new Div()
                    .append(new Div()
                            .append(new Div()
                                    .append(new Div()
                                            .append(new Span().setText("-- 参与").setSize(14)
                                                .setColor(0xff666666).setId("attention_count")
                                            )
                                                    .setHeight(25).setWidth(0.4f)
                                                    .setAlign(4, 2)
                                                    .setMargin(0,0,5,5)
                                    )
                                    .append(new Div()
                                            .append(new Div()
                                                    .append(new Image().setHeight(20).setSrc(
                                                            "res://list_small_on.png").setWidth(20).setId("small_list_img"))
                                                    .setHeight(30).setWidth(40).setId("samll_list").setAlign(5, 2)
                                            )
                                            .append(new Div()
                                                    .append(new Image().setHeight(20).setSrc(
                                                            "res://list_big_off.png").setWidth(20).setId("big_list_img"))
                                                    .setHeight(30).setWidth(40).setId("big_list").setAlign(5, 2)
                                            ).setWidth(0.6f).setHeight(30).setRadius(2)
                                            .setAlign(6, 2)
                                    )
                                    .setAlign(4, 2).setWidth(1.0f).setHeight(35)
                            ).setWidth(0.98f).setMargin(10, 0, 0, 0).setAlign(4, 2)
                            .setRadius(4).setHeight(40).setBackgroundColor(0xffffffff)
                    ).setAlign(5, 2)
            )
            .append(new Div()
                    .append(new Div()
                            .append(new Div()
                                    .append(new Div()
                                            .append(new Image().setHeight(25).setSrc("res://all_see.png").setWidth(25))
                                            .append(new Span().setText("大家正在看").setSize(13).setColor(0xff333333).setMarginLeft(5))
                                            .setHeight(25).setWidth(0.8f).setMargin(0, 0, 5, 5).setAlign(4, 2))
                                    .append(new Div()
                                            .append(new Div()
                                                    .append(new Span().setText("更多").setSize(13).setColor(0xff888888))
                                                    .append(new Image().setHeight(12).setSrc("res://show_more.png").setWidth(12).setId("show_more_tag_img"))
                                                    .setWidth(-2).setId("show_more_tag")
                                            )
                                            .setWidth(0.15f).setHeight(25)
                                            .setAlign(6, 5))
                                    .setHeight(35).setAlign(4, 2)
                            )
                            .append(new Hr().setColor(0xffcccccc).setWidth(0.98f))
                            .append(new Div().setWidth(1.0f).setMargin(0,0,10,0).setId("scene_tag_list").setBackgroundColor(0xffffffff))
                            .append(new Div().setWidth(1.0f).setMargin(0,0,10,0).setId("scene_tag_list_more").setBackgroundColor(0xffffffff).setDisplay("none"))
                            .setRadius(4).setBackgroundColor(0xffffffff).setWidth(0.98f).setMargin(10, 0, 10, 0).setAlign(4, 1)
                    )
                    .setAlign(5, 2).setId("scene_tag_area").setDisplay("none")
            )
            .append(new Div()
                    .append(new Div()
                            .append(new Div().setWidth(0.98f).setId("item_list").setAlign(5, 2) //item_list
                            )
                            .setId("item_list_top").setAlign(5, 2)
                    )
                    .setAlign(4, 1).setBackgroundColor(0xffe6e6e6)
            )
            .setHeight(1.0f).setWidth(1.0f).setOverScroll(50).setScrollable(true).setPaddingBottom(5).setId("main_scroll").setBackgroundColor(0xffe6e6e6) //main_scroll
        ;
    }
}
