/*
 * Builds one clickable card for an auction list: a link element wraps a bordered box that stacks
 * an image, a name line and a price row. The right side of the price row holds a small filled
 * badge. Every shown string and the link target are template strings with {$...} placeholders,
 * passed to the inherited format together with the row index i and the data object obj. The fields
 * read are item_img, item_name, BASE_PRICE, C and OBJ_ID.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiIndexAttentionItem extends Snippet {

    /**
     * A new element tree is built on each call, so one instance can produce a card per row, and
     * nothing is kept between calls. The throws Exception clause lets any failure from format or
     * the setters reach the caller unhandled.
     */
    @Override
    public Element copy(int i, Object obj) throws Exception {
        // The card box gets width 0.5f while its inner rows use 1f. The badge has height 20 and is
        // placed with setTop(1) and setRight(0) inside a price row of height 25, which leaves 5 of
        // room below its top offset. The fixed label 起拍价： (starting price) sits in the same
        // template as its placeholder.
        return new A()
                . append( new Div()
                       . append( new Div()
                                . append( new Image()
                                        . setHeight( 135 )
                                        . setSrc( format(i, obj, "{$item_img}") )
                                        . setWidth( 1f ) )
                                . setHeight( 135 )
                                . setMargin( 5 )
                                . setWidth( 1f )
                                . setAlign( 5,2 ) )
                        . append( new Div()
                                . append( new Span()
                                        . setText( format(i, obj, "{$item_name}") )
                                        . setColor( 0xFF7F7F7F )
                                        . setSize( 12 ) )
                                . setMargin( 0 , 5 )
                                . setWidth( 1f ) )
                        . append( new Div()
                                . append( new Span()
                                        . setText( format(i, obj, "起拍价：{$BASE_PRICE}") )
                                        . setColor( 0xFF9B552B )
                                        . setSize( 12 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "+{$C}") )
                                                . setColor( 0xFFFFFFFF )
                                                . setSize( 12 )
                                                . setMargin( 0 , 5 ) )
                                        . setHeight( 20 )
                                        . setWidth( -2 )
                                        . setTop( 1 )
                                        . setRight( 0 )
                                        . setRadius( 3 )
                                        . setBackgroundColor( 0xFFEB2D2D ) )
                                . setHeight( 25 )
                                . setWidth( 1f )
                                . setMargin( 5 , 5 , 0 , 5 )
                                . setValign( 5 ) )
                        . setBorderColor( 0xFFDDDDDD )
                        . setBorderWidth( 1 )
                        . setWidth( 0.5f )
                        . setMargin( 5 , 2 , 0 , 2 ) )
                . setHref( format(i, obj, "page://com.dalnera.pai.Detail?id={$OBJ_ID}") );
    }
}
