package com.dalnera.pai;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class Setting extends BaseView {

	@Override
	protected Element createBody() throws Exception {
		return UIFactory.build(Schema.parse("assets://pai/setting.html"));
	}

	@Override
	protected Element createTitle() throws Exception {
		// The right-hand cell gets the "close" id that bindClickEvent looks up.
		return new Div()
				.append(new Div().append(new Span().setText("设置").setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.85f)
						.setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f)
						.setId("close").setAlign(6, 2)).setBackgroundColor(0xffe4393c).setHeight(45)
				.setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	/**
	 * Element.getById has to find the title's "close" element, so this is only called from onLoad,
	 * once the page is being set up.
	 */
	public void bindClickEvent() {
		Element.getById("close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
	}
	@Override
	protected void onLoad() throws Exception {
		bindClickEvent();
	}

}
