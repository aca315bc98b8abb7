/*
 * A full-screen picture viewer on black. The body is a Slideshow of the images named in the
 * pictures parameter, with the text below it. The title holds only a close button, which finishes
 * the page.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

/**
 * Pictures seen large: page://com.dalnera.xiaobao.page.Gallery?pictures=a|b|c&text=..., the
 * pictures one at a time (turned by a drag), the text under them, and a close.
 */
public class Gallery extends Page {

	@Override
	int background() {
		// Opaque black, in place of the white root background that Page uses by default.
		return 0xFF000000;
	}

	@Override
	protected Element createTitle() throws Exception {
		return new Div().setHeight(45).setWidth(1.0f).setAlign(6, 2).append(
				new Div().append(new Image().setSrc("res://web_close.png").setWidth(20))
						.setHeight(45).setPadding(5, 10, 5, 10).setId("gallery_close").setAlign(6, 2));
	}

	@Override
	protected Element createBody() throws Exception {
		// The height value -3 is the one Page.build gives the body for the rest of the height,
		// which leaves room for the text below.
		Slideshow pictures = new Slideshow().setWidth(1.0f).setHeight(-3).setId("gallery_pictures");
		String list = getString("pictures");
		// A missing parameter becomes an empty list. Blank entries are dropped and spaces trimmed,
		// so "a| |b " gives two images, a and b.
		for (String src : (list == null ? "" : list).split("\\|")) {
			if (src.trim().length() > 0) {
				pictures.append(new Image().setSrc(src.trim()));
			}
		}
		// Missing text shows as an empty string rather than null.
		String text = getString("text");
		return new Div().setWidth(1.0f).setHeight(1.0f).append(pictures).append(
				new Span().setText(text == null ? "" : text).setColor(0xFFFFFFFF).setSize(13)
						.setPadding(10).setWidth(1.0f).setId("gallery_text"));
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected void onLoad() throws Exception {
		Element.getById("gallery_close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
	}
}
