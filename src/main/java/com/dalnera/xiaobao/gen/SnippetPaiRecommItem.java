/*
 * Renders one recommended-lot card that is a link to the detail page for {$ID}. Inside, a left
 * column holds a 65 by 65 image in an 80-high box. A right column stacks five rows: the name, the
 * end time (结束), the starting price, the current price, and a line with view and bid counts. Every
 * text comes from format(i, obj, template), so the data object must supply item_img, NAME,
 * end_time, BASE_PRICE, CURRENT_PRICE, HITS, BID_COUNT and ID.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiRecommItem extends Snippet {

    /**
     * Labels and values are separate Span elements. Fixed labels such as 起拍： (starting) and 当前：
     * (current) still go through format although they hold no placeholder. The ￥ sign is part of
     * each value template, so the currency symbol lives only in those two value strings.
     */
    @Override
    public Element copy(int i, Object obj) throws Exception {
        // The image column is 0.25f wide and the text column 0.75f, adding up to 1f; the two price
        // rows split 0.4f and 0.6f the same way. setBorderWidth(0, 0, 1, 0) gives a 1-wide line on
        // one side only, and the others stay 0. In the counts row, the view and bid Spans set no
        // size, unlike every other text here. The bid Span is set off from the view Span by a
        // padding of 15 in its last slot, and both strings end in 次 (times).
        return new A()
                . append( new Div()
                        . append( new Div()
                                . append( new Image()
                                        . setHeight( 65 )
                                        . setSrc( format(i, obj, "{$item_img}") )
                                        . setWidth( 65 ) )
                                . setHeight( 80 )
                                . setWidth( 0.25f )
                                . setAlign( 5 , 2 ) )
                        . append( new Div()
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "{$NAME}") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 14 )
                                                . setWidth( 1f ) )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "结束: {$end_time}") )
                                                . setColor( 0xFF32CD32 )
                                                . setSize( 12 ) )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "起拍：") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 12 ) )
                                        . append( new Span()
                                                . setText( format(i, obj, "￥{$BASE_PRICE}") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 12 ) )
                                        . setWidth( 0.4f )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "当前：") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 12 ) )
                                        . append( new Span()
                                                . setText( format(i, obj, "￥{$CURRENT_PRICE}") )
                                                . setColor( 0xFFE4393C )
                                                . setSize( 12 ) )
                                        . setWidth( 0.6f )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "浏览: {$HITS}次") )
                                                . setColor( 0xFF999999 ) )
                                        . append( new Span()
                                                . setText( format(i, obj, "出价: {$BID_COUNT}次") )
                                                . setColor( 0xFF999999 )
                                                . setPadding( 0 , 0 , 0 , 15 ) )
                                        . setAlign( 4 , 2 ) )
                                . setBackgroundColor( 0xFFFFFFFF )
                                . setPadding( 5 , 0 , 5 , 0 )
                                . setWidth( 0.75f )
                                . setAlign( 4 , 2 ) )
                        . setBackgroundColor( 0xFFFFFFFF )
                        . setBorderColor( 0xFFE8E5E5 )
                        . setBorderWidth( 0 , 0 , 1, 0 )
                        . setMargin( 0 , 0 , 5 , 0 )
                        . setAlign( 4 , 2 ) )
                . setHref( format(i, obj, "page://com.dalnera.pai.Detail?id={$ID}") );
    }
}
