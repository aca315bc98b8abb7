/*
 * A page view whose body, title and navigator factories all return null, so it builds no content.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.ui.Element;

public class PaiExploer extends BaseView {

	@Override
	protected Element createBody() throws Exception {
		return null;
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
}
