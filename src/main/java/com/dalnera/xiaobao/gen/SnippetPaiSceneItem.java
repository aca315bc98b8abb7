/*
 * Renders one auction scene row in two columns. A 0.3f column holds an 80 by 80 cover image. A
 * 0.7f column holds the scene name, the publisher line (出品人), a stats line, and a bottom row with
 * a countdown Timer and an attention image. The image and the name both link to the same
 * search-list URL built from b_id. The data object has to supply imgs, b_id, scene_name,
 * c_username, b_item_count, total_hits, total_bids and scene_end_time.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Timer;

public class SnippetPaiSceneItem extends Snippet {

    /**
     * Called with a row index i and that row's data object. The whole tree, including a new Timer,
     * is built again on every call, so no element is shared between rows.
     */
    @Override
    public Element copy(int i, Object obj) throws Exception {
        // Despite the indentation, the appends after the linked title chain onto the 0.7f column
        // Div, not the A, so only the title is clickable in that column. The stats template fills
        // three placeholders in one string, for example 12拍品, 浏览340次， 出价56 次 for 12 lots, 340
        // views and 56 bids. The Timer takes its end time from scene_end_time and gets the fixed
        // text 已结束 (ended) through setTextIfEnded. The attention image id satt_{$b_id} repeats if
        // two rows share a b_id.
        return new Div()
                . append( new Div()
                        . append( new A()
                                . append( new Image()
                                        . setHeight( 80 )
                                        . setSrc( format(i, obj, "{$imgs}") )
                                        . setWidth( 80 ) )
                                . setHref( format(i, obj, "page://com.dalnera.pai.search.List?sceneid={$b_id}") ) )
                        . setHeight( 85 )
                        . setWidth( 0.3f )
                        . setAlign( 5 , 2 ) )
                . append( new Div()
                        . append( new A()
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "{$scene_name}") )
                                                . setColor( 0xFF1177BB )
                                                . setSize( 14 )
                                                . setWidth( 1f ) )
                                        . setAlign( 4 , 2 ) )
                                . setHref( format(i, obj, "page://com.dalnera.pai.search.List?sceneid={$b_id}") ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "出品人: {$c_username}") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 12 ) )
                                        . setWidth( 1f )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Span()
                                                . setText( format(i, obj, "{$b_item_count}拍品, 浏览{$total_hits}次， 出价{$total_bids} 次") )
                                                . setColor( 0xFF6E6E6E )
                                                . setSize( 12 ) )
                                        . setWidth( 1f )
                                        . setAlign( 4 , 2 ) )
                                . append( new Div()
                                        . append( new Div()
                                                . append( new Timer()
                                                        . setEndTime( format(i, obj, "{$scene_end_time}") )
                                                        . setTextIfEnded( format(i, obj, "已结束") )
                                                        . setTextSize( 12 ) )
                                                . setWidth( 0.5f )
                                                . setAlign( 4 , 2 ) )
                                        . append( new Div()
                                                . append( new Div()
                                                        . append( new Image()
                                                                . setSrc( format(i, obj, "res://attention_no1.png") )
                                                                . setWidth( 65 )
                                                                . setMargin( 0 , 6 , 0 , 0 )
                                                                . setId( format(i, obj, "satt_{$b_id}") ) )
                                                        . setWidth( -2 ) )
                                                . setWidth( 0.5f )
                                                . setAlign( 6 , 2 ) )
                                        . setPadding( 5 , 0 , 5 , 0 )
                                        . setAlign( 4 , 2 ) )
                                . setBackgroundColor( 0xFFFFFFFF )
                                . setPadding( 5 , 0 , 5 , 0 )
                                . setWidth( 0.7f )
                                . setAlign( 5 , 2 ) )
                        . setBackgroundColor( 0xFFFFFFFF )
                        . setMargin( 0 , 0 , 10 , 0 )
                        . setAlign( 4 , 2 );
    }
}
