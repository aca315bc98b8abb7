package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiIndexFocusItem extends Snippet {

    /**
     * Only the top image sits inside the A element, so the price row and the right-hand image are
     * not part of the link. Each call returns a fresh tree for row i.
     */
    @Override
    public Element copy(int i, Object obj) throws Exception {
        return new Div()
                . append( new A()
                        . append( new Div()
                                . append( new Image()
                                        . setHeight( 0.95f )
                                        . setSrc( format(i, obj, "{$imgs}") )
                                        . setWidth( 0.95f ) )
                                . setBorderColor( 0xFFDDDDDD )
                                . setBorderWidth( 1 )
                                . setHeight( 95 )
                                . setWidth( 0.95f )
                                . setAlign( 5 ,2 ) )
                        . setHref( format(i, obj, "page://com.dalnera.pai.Detail?id={$a_id}") ) )
                . append( new Div()
                        . append( new Div()
                                . append( new Span()
                                        . setText( format(i, obj, "当前价:{$a_current_price}") )
                                        . setColor( 0xFF9B552B )
                                        . setSize( 12 )
                                        . setMargin( 3 , 0 , 0 , 5 ) )
                                . setWidth( 0.8f )
                                . setAlign( 4,2 ) )
                        . append( new Div()
                                . append( new Image()
                                        . setSrc( format(i, obj, "res://like.png") )
                                        . setWidth( 1f )
                                        . setId( format(i, obj, "itemid_{$a_id}") ) )
                                . setWidth( 0.2f )
                                . setAlign( 6,2 ) )
                        . setHeight( 30 )
                        . setWidth( 1f )
                        . setAlign( 4,2 ) )
                . setWidth( 0.33f )
                . setAlign( 5,2 );
    }
}
