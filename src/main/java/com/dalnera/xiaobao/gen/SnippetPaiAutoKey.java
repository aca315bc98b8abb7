/*
 * Builds one row for an item with two half-width columns: the item's word on the left and a count
 * label on the right that reads "about N results".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiAutoKey extends Snippet {

	@Override
	public Element copy(final int i, final Object item) throws Exception {
		// Both the row id autok_ and the word span id ikey_ are formatted from the same {$kid}
		// value, which keeps the two ids paired for each item.
		return new Div()
				.append(new Div()
							.append(new Span().setText(format(i, item, "{$word}")).setPadding(5, 0, 5, 10).setId(format(i, item, "ikey_{$kid}"))
							).setWidth(0.5f)
							.setAlign(4, 2)
				).append(new Div()
							.append(new Span().setText(format(i, item, "约{$paimai_count}条结果")).setPadding(5, 10, 5, 0)
							).setWidth(0.5f)
							.setAlign(6, 2)
				).setBorderColor(0xFFAAAAAA)
				.setBorderWidth(0, 0, 1, 0)
				.setId(format(i, item, "autok_{$kid}"));
	}
}
