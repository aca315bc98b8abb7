/*
 * Opens the barcode capture activity as soon as the page loads, then routes the returned scan text
 * by its prefix. Item and order codes become page links, page and web links are opened directly,
 * and any other text closes the page with a tip.
 */
package com.dalnera.pai;

import android.os.Bundle;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Element;
import com.google.zxing.client.android.CaptureActivity;

public class Scanner extends Page {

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


	@Override
	protected void onLoad() throws Exception {
		// Request code 1122 is what onResult checks to recognise the reply to this scan.
		PageManager.getInstance().request(CaptureActivity.class, 1122, null);
	}
	
	@Override
	protected void onResult(int requestCode, Bundle data) {
		if (1122 == requestCode) {
			String url = data.getString("scan-result");
			// The regex matches a single backslash, so every backslash is dropped before the
			// prefix checks.
			url = url.replaceAll("\\\\", "");
			if(url.startsWith("detail:")){
				url = url.replace("detail:", "page://com.dalnera.pai.Detail?id=");
				PageManager.getInstance().redirect(Schema.parse(url), true);
			}else if (url.startsWith("order:")) {
				url = url.replace("order:", "page://com.dalnera.pai.Order?id=");
				PageManager.getInstance().redirect(Schema.parse(url), true);
			} else if (url.startsWith("page:")) {
				PageManager.getInstance().redirect(Schema.parse(url), true);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				PageManager.getInstance().redirect(Explorer.class, this.parameter("url", url), true);
			} else if (url.startsWith("bhttp:")) {
				Device.browse(url);
			} else
			{
				this.tip("未知目标");
				this.finish();
			}
			
			
		}
	}

}
