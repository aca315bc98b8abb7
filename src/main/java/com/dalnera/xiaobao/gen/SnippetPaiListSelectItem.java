package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiListSelectItem extends Snippet {

    @Override
    public Element copy(int i, Object obj) throws Exception {
        // The row carries the id sel_{$jj} and a doapi attribute set from the crl_uri field, so
        // rows with the same jj end up with equal ids.
        return new Div()
                . append( new Image()
                        . setSrc( format(i, obj, "res://close.png") )
                        . setWidth( 14 ) )
                . append( new Span()
                        . setText( format(i, obj, "{$p}:{$pname}") )
                        . setWidth( -3 )
                        . setPadding( 0 , 0 , 0 , 3 ) )
                . setHeight( 38 )
                . setWidth( 1f )
                . setMarginLeft( 5 )
                . setId( format(i, obj, "sel_{$jj}") )
                . setAttribute( "doapi", format(i, obj, "{$crl_uri}") )
                . setAlign( 4,2 );
    }
}
