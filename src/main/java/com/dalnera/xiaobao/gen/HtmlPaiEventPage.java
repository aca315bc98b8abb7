/*
 * Builds a new block of three stacked rows on each call. The first is a 30-high header with a
 * small image, the label 钱币 (coins) and a 更多>> (more) link. The second is a 50-high row with a
 * round image, a name link and two label-and-value lines. The third is a grid of six linked cells,
 * each holding a square image over a rule and a caption. The name, both values and four of the six
 * captions have the text "--", and the third and sixth captions get no text. Every link and image
 * source in the second and third rows is set to the empty string. The block is one chained
 * expression, and nothing is kept between calls.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Holds only the static generate method and has no fields, so instances carry no state. Unlike the
 * list pages, no element in this block gets an id. The root sets width 1.0f, a single margin value
 * of 10 and the same background value 0xffe6e6e6 that the grid row and every grid cell also use.
 * In the header, the 8 in the link's kind=8 query matches the 8 in the image name kind_8.jpg, so
 * changing one without the other leaves them differing.
 */
public class HtmlPaiEventPage {

	/**
	 * Callers must catch or declare Exception because of the throws clause. In the header, the
	 * image is 0x0f = 15 high with a left margin of 5. The more link sits in a Div at top 3, right
	 * 5, with width -2 as given. In the second row, the first cell is 0.2f wide and 45 high and
	 * holds a 40 by 40 image of radius 100 inside a link. The middle column is 45 high with width
	 * -3 and stacks the name link over the labels 拍品： (items) and 出品方： (producer). Those labels
	 * sit in Divs 0.25f and 0.75f wide, summing to 1.0f. A 20 by 20 item_recom.png badge sits at
	 * top 0, left 0.
	 */
	public static Element generate() throws Exception {
        // The grid row has margin (5, 0, 0, 0) and appends six cells in two runs of three. Their
        // widths are 0.33f, 0.34f and 0.33f, summing to 1.00f per run, with alignments (4, 2), (5,
        // 2) and (6, 2) in that order. Each cell wraps one A around a 0.98f-wide card. The card
        // holds a 0x5f = 95 high box with a 0x55 = 85 square image, 10 more than the image. Below
        // it are a 0.93f-wide rule in a 1.0f Div and an 11-size caption padded (5, 0, 5, 0x05),
        // that is 5, 0, 5, 5. The cards are written out six times, so any change to the card must
        // be repeated in each.
        return new Div()
                .append(
                    new Div()
                    .append(
                        new Image()
                        .setHeight(0x0f)
                        .setSrc("res://kind_8.jpg")
                        .setMarginLeft(5)
                        )
                    .append(
                        new Span()
                        .setText("钱币")
                        .setColor(0xffffffff)
                        .setSize(16)
                        .setMarginLeft(5)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Span()
                                .setText("更多>>")
                                .setColor(0xffffffff)
                                .setSize(15)
                                )
                            .setHref("page://com.dalnera.pai.Recomm?kind=8")
                            )
                        .setWidth(-2)
                        .setTop(3)
                        .setRight(5)
                        .setAlign(5, 2)
                        )
                    .setBackgroundColor(0xff4fb87d)
                    .setHeight(30)
                    .setWidth(1.0f)
                    .setValign(2)
                    )
                .append(
                    new Div()
                    .append(
                        new A()
                        .append(
                            new Div()
                            .append(
                                new Image()
                                .setHeight(40)
                                .setRadius(100)
                                .setSrc("")
                                .setWidth(40)
                                )
                            .setHeight(45)
                            .setWidth(0.2f)
                            .setAlign(5, 2)
                            )
                        .setHref("")
                        )
                    .append(
                        new Div()
                        .append(
                            new Div()
                            .append(
                                new A()
                                .append(
                                    new Span()
                                    .setText("--")
                                    .setColor(0xff333333)
                                    .setSize(14)
                                    )
                                .setHref("")
                                )
                            .setMarginLeft(5)
                            )
                        .append(
                            new Div()
                            .append(
                                new Div()
                                .append(
                                    new Span()
                                    .setText("拍品：")
                                    .setColor(0xff888888)
                                    .setSize(11)
                                    .setPaddingLeft(2)
                                    )
                                .append(
                                    new Span()
                                    .setText("--")
                                    .setColor(0xff008060)
                                    .setSize(11)
                                    )
                                .setWidth(0.25f)
                                )
                            .append(
                                new Div()
                                .append(
                                    new Span()
                                    .setText("出品方：")
                                    .setColor(0xff888888)
                                    .setSize(11)
                                    .setPaddingLeft(2)
                                    )
                                .append(
                                    new Span()
                                    .setText("--")
                                    .setColor(0xff008060)
                                    .setSize(11)
                                    )
                                .setWidth(0.75f)
                                )
                            .setMarginLeft(5)
                            )
                        .setHeight(45)
                        .setWidth(-3)
                        .setValign(2)
                        )
                    .append(
                        new Div()
                        .append(
                            new Image()
                            .setHeight(20)
                            .setSrc("res://item_recom.png")
                            .setWidth(20)
                            )
                        .setHeight(20)
                        .setWidth(20)
                        .setTop(0)
                        .setLeft(0)
                        )
                    .setBackgroundColor(0xffffffff)
                    .setHeight(50)
                    .setWidth(1.0f)
                    )
                .append(
                    new Div()
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setText("--")
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.33f)
                        .setMarginTop(0)
                        .setAlign(4, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setText("--")
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.34f)
                        .setMarginTop(0)
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.33f)
                        .setMarginTop(0)
                        .setAlign(6, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setText("--")
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.33f)
                        .setMarginTop(0)
                        .setAlign(4, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setText("--")
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.34f)
                        .setMarginTop(0)
                        .setAlign(5, 2)
                        )
                    .append(
                        new Div()
                        .append(
                            new A()
                            .append(
                                new Div()
                                .append(
                                    new Div()
                                    .append(
                                        new Image()
                                        .setHeight(0x55)
                                        .setSrc("")
                                        .setWidth(0x55)
                                        )
                                    .setHeight(0x5f)
                                    .setAlign(5, 2)
                                    )
                                .append(
                                    new Div()
                                    .append(
                                        new Div()
                                        .append(
                                            new Hr()
                                            .setColor(0xffdddddd)
                                            .setWidth(0.93f)
                                            )
                                        .setWidth(1.0f)
                                        .setAlign(5, 2)
                                        )
                                    .append(
                                        new Span()
                                        .setColor(0xff555555)
                                        .setSize(11)
                                        .setPadding(5, 0, 5, 0x05)
                                        )
                                    .setBackgroundColor(0xffffffff)
                                    .setWidth(1.0f)
                                    .setAlign(4, 2)
                                    )
                                .setBackgroundColor(0xffffffff)
                                .setWidth(0.98f)
                                .setAlign(5, 1)
                                )
                            .setHref("")
                            )
                        .setBackgroundColor(0xffe6e6e6)
                        .setWidth(0.33f)
                        .setMarginTop(0)
                        .setAlign(6, 2)
                        )
                    .setBackgroundColor(0xffe6e6e6)
                    .setMargin(5, 0, 0, 0)
                    .setWidth(1.0f)
                    .setAlign(5, 2)
                    )
                .setBackgroundColor(0xffe6e6e6)
                .setMargin(10)
                .setWidth(1.0f)
            ;
    }
}
