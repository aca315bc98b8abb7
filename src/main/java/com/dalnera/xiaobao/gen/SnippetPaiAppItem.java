/*
 * Builds one clickable list row for an item. The link target, image, title and note come from
 * template strings passed to the inherited format method with the row index and item. The row lays
 * out three columns side by side: the image, the title and note stacked as text, and a fixed
 * right-hand icon.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class SnippetPaiAppItem extends Snippet {

	@Override
	public Element copy(final int i, final Object item) throws Exception {
		// The column widths 0.25, 0.65 and 0.1 sum to 1.0, matching the row width of 1.0f set
		// below.
		return new A()
				.append(new Div()
							.append(new Div()
										.append(new Image().setSrc(format(i, item, "{$img}")).setWidth(60)
										).setMargin(10, 8)
										.setWidth(0.25f)
										.setAlign(5, 2)
							).append(new Div()
										.append(new Span().setText(format(i, item, "{$title}")).setColor(0xFFEE2244).setSize(14).setWidth(1.0f)
										).append(new Span().setText(format(i, item, "{$note}")).setColor(0xFF666666).setSize(12).setWidth(1.0f)
										).setHeight(62)
										.setWidth(0.65f)
										.setAlign(4, 1)
							).append(new Div()
										.append(new Image().setHeight(13).setSrc(format(i, item, "res://right1.png")).setWidth(12)
										).setWidth(0.1f)
										.setAlign(5, 2)
							).setBorderColor(0xFFCCCCCC)
							.setBorderWidth(0, 0, 1, 0)
							.setWidth(1.0f)
							.setAlign(4, 2)
				).setHref(format(i, item, "{$url}"));
	}
}
