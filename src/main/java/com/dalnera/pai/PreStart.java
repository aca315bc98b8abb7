/*
 * A guide screen that shows seven images in order, then leaves with transition 1 to the index page
 * over a fully transparent background.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.GuidePage;

import java.util.ArrayList;

public class PreStart extends GuidePage {

	@Override
	public ArrayList<String> guidePages() {
		ArrayList<String> pics = new ArrayList<String>();
		pics.add("res://s1.png");
		pics.add("res://s2.png");
		pics.add("res://s3.png");
		pics.add("res://s4.png");
		pics.add("res://s5.png");
		pics.add("res://s6.png");
		pics.add("res://s7.png");
		return pics;
	}

	@Override
	public int exitTransition() {
		return 1;
	}

	@Override
	public Schema.Uri indexPage() {
		// Before it opens the index page, it records that the guide has been shown (show_pre_ok =
		// 1) and copies app_version into show_app_version.
		String app_version = Configuration.getInstance().getProperty("app_version");
		Configuration.getInstance().put("show_pre_ok", 1);
		Configuration.getInstance().put("show_app_version", app_version);
		return Schema.parse("page://com.dalnera.pai.Index");
	}

	@Override
	public int backgroundColor() {
		return 0x00000000;
	}
}
