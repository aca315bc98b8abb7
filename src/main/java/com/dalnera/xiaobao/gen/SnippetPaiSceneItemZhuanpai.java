/*
 * Renders one full-width scene banner. A linked cover image 100 high from cover_pic sits on top of
 * a white panel. The panel holds the linked title b_title and a date range line {$sstart_time} 至
 * {$send_time}, where 至 means "to". An attention image is placed in the panel with setRight(5) and
 * setBottom(5). The cover and the title both link to the search list for b_id.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiSceneItemZhuanpai extends Snippet {

    @Override
    public Element copy(int i, Object obj) throws Exception {
        // The attention image and its holder Div are both set to width 65, and the image's padding
        // of 5 in the second slot falls within that width. The panel's border has a single nonzero
        // width of 1, in the last of its four slots. The title Span and the date Span each take a
        // padding of 5 in their last slot.
        return new Div()
                . append( new A()
                        . append( new Div()
                                . append( new Image()
                                        . setHeight( 100 )
                                        . setSrc( format(i, obj, "{$cover_pic}") )
                                        . setWidth( 1f ) )
                                . setPadding( 0 , 0 , 5 , 0 ) )
                        . setHref( format(i, obj, "page://com.dalnera.pai.search.List?sceneid={$b_id}") ) )
                . append( new Div()
                        . append( new Div()
                                . append( new A()
                                        . append( new Span()
                                                . setText( format(i, obj, "{$b_title}") )
                                                . setColor( 0xFF000000 )
                                                . setSize( 12 )
                                                . setWidth( 1f )
                                                . setPadding( 0 , 0 , 0 , 5 ) )
                                        . setHref( format(i, obj, "page://com.dalnera.pai.search.List?sceneid={$b_id}") ) )
                                . append( new Span()
                                        . setText( format(i, obj, "{$sstart_time} 至 {$send_time}") )
                                        . setColor( 0xFF616161 )
                                        . setSize( 12 )
                                        . setPadding( 0 , 0 , 0 , 5 ) ) )
                        . append( new Div()
                                . append( new Image()
                                        . setSrc( format(i, obj, "res://attention_no1.png") )
                                        . setWidth( 65 )
                                        . setPadding( 0 , 5 , 0 , 0 )
                                        . setId( format(i, obj, "satt_{$b_id}") ) )
                                . setWidth( 65 )
                                . setRight( 5 )
                                . setBottom( 5 )
                                . setAlign( 6 , 5 ) )
                        . setBackgroundColor( 0xFFFFFFFF )
                        . setBorderColor( 0xFFE4393C )
                        . setBorderWidth( 0 , 0 , 0 , 1 ) )
                . setBackgroundColor( 0xFFFFFFFF )
                . setMargin( 10 , 5 , 0 , 5 )
                . setWidth( 1f )
                . setAlign( 5 , 2 );
    }
}
