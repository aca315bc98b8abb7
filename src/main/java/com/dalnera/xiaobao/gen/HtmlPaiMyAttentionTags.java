/*
 * Builds a new tree on each call: a 1.0f-wide root holding one scrollable Div, id top_page, 1.0f
 * high and wide with overscroll 50, whose only child is the empty Div tag_list.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlPaiMyAttentionTags {

	public static Element generate() throws Exception {
        // Here top_page names the scroll Div, whereas the list pages put it on the root.
        return new Div()
                .append(
                    new Div()
                    .append(
                        new Div()
                        .setId("tag_list")
                        )
                    .setHeight(1.0f)
                    .setOverScroll(50)
                    .setScrollable(true)
                    .setWidth(1.0f)
                    .setId("top_page")
                    )
                .setWidth(1.0f)
                .setAlign(5, 2)
                ;
    }
}
