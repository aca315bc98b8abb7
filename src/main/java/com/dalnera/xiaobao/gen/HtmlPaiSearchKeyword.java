/*
 * Builds the keyword search screen as one tree of ui elements in a single chained expression. The
 * tree has a scrollable body with a hot-tag row and a recent-search block ending in a
 * clear-history button, then a 45-high bar at top 0, left 0 with a back icon, a text input and a
 * search button, then a hidden suggestion panel. No event handling is attached here. The parts a
 * user interacts with, and the parts that hold content, only receive string ids such as
 * search_key, do_search, clear_history, tag_list and history_list, so anything that finds them by
 * id depends on these exact strings.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

/**
 * Keeps no fields. Its single static method constructs new Div, Span, Hr, Image and Input objects
 * on each call, so each caller gets its own tree.
 */
public class HtmlPaiSearchKeyword {

    /**
     * Declares throws Exception, so every caller must catch or rethrow it. The returned outer Div
     * has three direct children, in this order: the scroll body, the top bar and the suggestion
     * panel.
     */
    public static Element generate() throws Exception {
        // Each setter and append returns an object the next call can chain on, which is what lets
        // child appends and style settings mix in one expression. The containers tag_list,
        // history_list, none_keys and auto_input_info get no children here, and auto_input_info
        // starts with display none at top 40. The hot-tag row's top margin of 55 exceeds the
        // 45-high bar by 10. Its label and tag columns take widths 0.15f and 0.85f, which add up
        // to 1.0f.
        return new Div()
            .append(new Div()
                .append(new Div()
                        .append(new Div()
                                .append(new Span().setText("热搜").setSize(14)
                                    .setColor(0xFF333333).setMarginLeft(10)
                                )
                                .setWidth(0.15f).setAlign(4, 1)
                        )
                        .append(new Div()
                                .setWidth(0.85f).setMarginLeft(10).setId(
                                    "tag_list").setAlign(4, 1)
                        )
                        .setBackgroundColor(0xffffffff).setMarginTop(55).setId(
                            "list_hottag")
                        .setAlign(4, 1)
                )

                .append(new Div()
                    .append(new Div()
                            .append(new Span().setText("最近搜索").setSize(14)
                                    .setColor(0xFF333333).setMarginLeft(10)
                                )
                            .setHeight(35).setWidth(1.0f).setAlign(4, 2)
                    )
                    .append(new Hr().setColor(0xffdddddd))
                    .append(new Div().setAlign(4, 1).setId("history_list")
                    )
                    .append(new Div()
                        .append(new Div()
                            .append(new Span().setSize(14)
                                .setText("清空搜索历史").setColor(0xffffffff)
                            )
                            .setBackgroundColor(0xff33aa33)
                            .setHeight(45).setWidth(0.95f).setAlign(5, 2)
                            .setRadius(4).setMargin(15, 0, 0, 0)
                        ).setId("clear_history").setMargin(15, 0, 30, 0).setAlign(5, 2)
                    ).setMarginTop(10).setBackgroundColor(0xffffffff).setId("list_area"))
                .append(new Div().setAlign(5, 2)
                    .setId("none_keys")
                ).setOverScroll(80).setHeight(-3).setScrollable(true)
            )
            .append(new Div()
                .append(new Div()
                    .append(new Image().setHeight(20).setSrc(
                        "res://icon_back_white.png").setWidth(20)
                    )
                    .setWidth(0.10f).setHeight(45).setId("goto_back").setAlign(5, 2)
                )
                .append(new Div()
                        .append(new Div()
                                .append(new Input().setType("text")
                                    .setColor(0xff777777).setDefaultText("搜索").setWidth(175).setId(
                                        "search_key")
                                )
                                .append(new Div()
                                        .append(new Image().setHeight(15).setSrc("res://bqx.png").setMarginBottom(5).setId("clear_text"))
                                        .setWidth(-3).setAlign(5, 2)
                                )
                                .setHeight(30).setWidth(200)
                                .setBackgroundImage("res://wt1.png")
                                .setBackgroundRepeat(false,false)
                                .setBackgroundSize(200, 30)

                        )
                        .setHeight(30)
                        .setWidth(0.75f).setAlign(5, 2)
                )
                .append(new Div()
                    .append(new Div()
                        .append(new Span().setText("搜索").setSize(14)
                            .setColor(0xFFFFFFFF).setMarginLeft(3)
                        )
                        .setRadius(2).setWidth(-2).setPadding(0, 5)
                        .setBackgroundColor(0xff333333).setBorderWidth(1)
                        .setBorderColor(0xffffffff).setMarginTop(1)
                    )
                    .setId("do_search").setHeight(45).setWidth(0.15f).setAlign(4, 2)
                )
                .setAlign(4, 2).setWidth(1.0f)
                .setTop(0).setLeft(0).setHeight(45).setBackgroundColor(
                    0xff333333)
            )
            .append(new Div().setId("auto_input_info").setLeft(0).setTop(40)
                .setBackgroundColor(0xffffffff).setDisplay("none")
            ).setBackgroundColor(0xffe6e6e6).setAlign(4, 1);
    }
}
