/*
 * Renders one row of a followed-tags list from an index and a data item. Every string, including
 * plain literals, passes through the inherited format with the same index and item. Templates with
 * {$OBJ_TITLE}, {$OBJ_ID}, {$gname} and {$ID} become the title, link target, subtitle and per-row
 * ids.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * Extends Snippet, which supplies format and calls copy for each row.
 */
public class SnippetPaiMyAttentionTagsItem extends Snippet {

	/**
	 * Returns a new 51-high row. Its two columns use widths 0.7f and 0.3f, which sum to 1.0f.
	 */
	@Override
	public Element copy(int index, Object item) throws Exception
	{
		// The status column carries attributes hasdo "yes" and dotag {$OBJ_ID}. Its ids att_, img_
		// and spn_, plus the row's allread_, all append the item's {$ID}.
		return new Div()
  	 	.append(new Div()
	            .append(new A()
	            		.append(new Div()
                    				.append(new Span().setText(format(index, item, "{$OBJ_TITLE}")).setSize(14).setColor(0xff333333))
                    				.setMarginLeft(5)
	            		)
	            		.setHref(format(index, item, "page://com.dalnera.pai.TagDetail?tag={$OBJ_ID}")))
	            .append(new Div()
                        .append(new Span().setText(format(index, item, "{$gname}")).setSize(12).setColor(0xff999999))
                        .setMarginLeft(5)
                )
	            .setHeight(50).setWidth(0.7f).setValign(2)
	        )
	        .append(new Div()
	                .append(new Image().setHeight(18).setSrc(format(index, item, "res://album_check.png")).setWidth(18).setId(format(index, item, "img_{$ID}")))
	                .append(new Span().setText(format(index, item, "已订")).setSize(14).setColor(0xff999999).setMarginLeft(5).setId(format(index, item, "spn_{$ID}")))
	                .setHeight(50).setWidth(0.3f).setId(format(index, item, "att_{$ID}")).setAttribute("hasdo",format(index, item, "yes")).setAttribute("dotag",format(index, item, "{$OBJ_ID}"))
	                .setAlign(5, 2)
	        )
	        .append(new Div()
	                .append(new Hr().setColor(0xffdddddd).setWidth(0.98f))
	                .setAlign(5, 2)
	        )
	    .setHeight(51).setMargin(0,10,0,15).setWidth(1.0f).setId(format(index, item, "allread_{$ID}"))
	    .setAttribute("hover:background-color",format(index, item, "#ffffff"))
	;
	}
}
