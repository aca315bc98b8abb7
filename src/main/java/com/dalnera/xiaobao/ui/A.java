package com.dalnera.xiaobao.ui;

import android.view.ViewGroup;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.PageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A link: a box laid out like a Div (but as wide as its content) that opens its href when tapped.
 * page://, sms:, tel: and market: addresses go to PageManager; http(s) ones open in the Explorer
 * page. With setClose("self") the page the link is on closes after opening the target.
 */
public class A extends Widget<A> {
	private String href;
	private boolean closeSelf;

	public A() {
		super(new FlowLayout(context()));
		((FlowLayout) view).owner = this;
		bindListeners();
	}

	@Override
	ViewGroup container() {
		return (ViewGroup) view;
	}

	public A setHref(String href) {
		this.href = href;
		return this;
	}

	/** "self": close the current page after following the link. */
	public A setClose(String close) {
		closeSelf = "self".equalsIgnoreCase(close == null ? "" : close.trim());
		return this;
	}

	@Override
	boolean clickable() {
		return true;
	}

	@Override
	void clicked() {
		super.clicked();
		run(new Runnable() {
			@Override
			public void run() {
				open(href, closeSelf);
			}
		});
	}

	/** Opens an address as the app's links do; an empty one does nothing. */
	static void open(String href, boolean closeCurrent) {
		if (href == null || href.trim().length() == 0) {
			return;
		}
		String target = href.trim();
		String lower = target.toLowerCase(java.util.Locale.ROOT);
		if (lower.startsWith("http:") || lower.startsWith("https:")) {
			try {
				target = "page://com.dalnera.xiaobao.page.Explorer?url=" + URLEncoder.encode(target, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		PageManager.getInstance().redirect(Schema.parse(target), closeCurrent);
	}
}
