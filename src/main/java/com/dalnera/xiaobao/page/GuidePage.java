/*
 * Builds one full-size image per guide picture and hides all but the first. Each image's click
 * handler keeps the index of the next image and shows it by its id guide_<n>. Subclasses supply
 * the picture list, the index page and the background colour.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

import java.util.ArrayList;

/**
 * The first-run guide: its pictures one at a time, each tap showing the next; a tap on the last one
 * opens indexPage() in place of the guide.
 */
public abstract class GuidePage extends Page {

	public abstract ArrayList<String> guidePages();

	public abstract Schema.Uri indexPage();

	public int backgroundColor() {
		return 0xFFFFFFFF;
	}

	@Override
	int background() {
		return backgroundColor();
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected Element createBody() throws Exception {
		Div body = new Div().setWidth(1.0f).setHeight(1.0f);
		final ArrayList<String> pictures = guidePages();
		// With an empty list the body is empty, and nothing leads to the index page.
		for (int i = 0; i < pictures.size(); i++) {
			// The index is captured per image because the click runs later. With three pictures,
			// tapping guide_0 hides it and shows guide_1, and tapping guide_2 redirects.
			final int next = i + 1;
			Image picture = new Image().setSrc(pictures.get(i)).setWidth(1.0f).setHeight(1.0f).setId("guide_" + i);
			if (i > 0) {
				picture.setDisplay("none");
			}
			picture.onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element element) {
					if (next < pictures.size()) {
						element.vanish();
						Element.getById("guide_" + next).show();
					} else {
						// closeCurrent is true, so the guide finishes once the index page has been
						// asked for.
						PageManager.getInstance().redirect(indexPage(), true);
					}
				}
			});
			body.append(picture);
		}
		return body;
	}
}
