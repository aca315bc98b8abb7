/*
 * Opens the URL passed in the "url" parameter in an embedded browser, with toolbar buttons for
 * close, refresh, back and forward and a close button on the right. onLoad binds progress updates
 * to the overlaid bar, sends page, sms and tel links to PageManager, and lets a script message
 * "exit" close the page. Every close path calls finish directly, with no confirmation and no
 * result. The back key has to be pressed twice within two seconds before onBack lets it through.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.JavascriptInterface;
import com.dalnera.xiaobao.event.ProgressChangedEvent;
import com.dalnera.xiaobao.event.RedirectEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Browser;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class Explorer extends Page {
	/**
	 * Holds the time of the last back press that showed the tip. Its start value of 0 makes the
	 * first press always show the tip, because the current time minus 0 is far above 2000.
	 */
	private long lastPressTime = 0;

	protected Element createBody() throws Exception {
		// The browser fills the page, and a hidden progress bar at width 0 sits over its top edge.
		return new Div().setHeight(1.0f).append(
				new Browser().setHref("about:blank").setWidth(1.0f)
						.setHeight(1.0f).setId("browser")).append(
				new Hr().setColor(Attribute.color(0x32b25d)).setSize(3)
						.setTop(0).setLeft(0).setWidth(0)
						.setDisplay("none").setId("progress-bar"));
	}

	protected Element createTitle() throws Exception {
		return null;
	}

	protected Element createNavigator() throws Exception {
		// The left group holds close, refresh, back and forward icons, and each id is bound in
		// onLoad.
		return new Div()
				.setHeight(50)
				.setBorderWidth(1, 0, 0, 0)
				.setBorderColor(0xffcccccc)
				.setAlign(5, 2)
				.append(
						new Div()
								.setHeight(1.0f)
								.setAlign(4, 2)
								.append(
										new Image()
												.setSrc("res://browser_close.png")
												.setWidth(40).setMargin(0, 5, 0, 5)
												.setId("btn_close"))
								.append(
										new Image()
												.setSrc("res://browser_refresh.png")
												.setWidth(40).setMargin(0, 5, 0, 5)
												.setId("btn_refresh"))
								.append(
										new Image()
												.setSrc("res://browser_back.png")
												.setWidth(40).setMargin(0, 5, 0, 5)
												.setId("btn_back"))
								.append(
										new Image()
												.setSrc("res://browser_forward.png")
												.setWidth(40).setMargin(0, 5, 0, 5)
												.setId("btn_forward")))
				.append(
						new Div().setRadius(2).setBackgroundColor(0xff0066ff)
								.setAlign(5, 2)
								.setWidth(60).setHeight(35).setTop(-100002)
								.setRight(10).setId("btn_finish")
								.append(
										new Span().setText("关闭").setSize(14)
												.setColor(0xffffffff)));
	}

	public void updateProgressBar(int percent) {
		Hr hr = (Hr) Element.getById("progress-bar");
		// The bar is hidden at 0 and 100 and shown between them; 30 gives width 0.3.
		if (percent != 0 && percent != 100) {
			hr.show();
			hr.setWidth(percent / 100f);
		} else {
			hr.vanish();
		}
	}

	public void exit() {
		// Closes the page without setting a result.
		finish();
	}

	public void tryToExit() {
		// No confirmation, so the close icon, the finish button and the "exit" message all close
		// the page at once.
		exit();
	}

	@Override
	protected boolean onBack() {
		// If presses come at t and t+1500, the second one returns false. If the second comes at
		// t+2500, the tip shows again and the timer restarts from that press.
		if (System.currentTimeMillis() - lastPressTime < 2000) {
			return false;
		} else {
			lastPressTime = System.currentTimeMillis();
			tip("再按一次后退键返回到前一个界面");
			return true;
		}
	}

	protected void onLoad() throws Exception {
		Browser browser = (Browser) Element.getById("browser");
		browser.onLoading(new ProgressChangedEvent() {

			public void on(int percent) {
				updateProgressBar(percent);
			}
		});
		browser.onRedirect(new RedirectEvent() {

			public void on(String url) {
				// Only page, sms and tel links are sent to PageManager, and other URLs get no
				// handling here.
				if (url.startsWith("page:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {
					PageManager.getInstance().redirect(Schema.parse(url));
				}
			}
		});
		browser.setInterface(new JavascriptInterface() {

			@Override
			public void handle(String message) {
				if ("exit".equals(message))
					exit();
			}
		});

		// The incoming "url" parameter is loaded as given.
		browser.setHref(getString("url"));
		Element.getById("btn_refresh").onClick(new ClickEvent() {

			public void on(Page page, Element element) {
				reload();
			}
		});
		Element.getById("btn_close").onClick(new ClickEvent() {

			public void on(Page page, Element element) {
				tryToExit();
			}
		});
		// The back and forward buttons move through the browser's own history, not through pages.
		Element.getById("btn_back").onClick(new ClickEvent() {

			public void on(Page page, Element element) {
				back();
			}
		});
		Element.getById("btn_forward").onClick(new ClickEvent() {

			public void on(Page page, Element element) {
				forward();
			}
		});
		// Pressing darkens the button. Release restores the colour through cancel and then exits.
		Element.getById("btn_finish").onTouch(new TouchEvent() {

			public void down(Page page, Element element) {
				((Div) element).setBackgroundColor(0xff0033ff);
			}

			public void up(Page page, Element element) {
				cancel(page, element);
				tryToExit();
			}

			public void cancel(Page page, Element element) {
				((Div) element).setBackgroundColor(0xff0066ff);
			}

			public void move(Page page, Element element) {
			}
		});
	}

	/**
	 * Refreshes whatever page is showing, not the starting URL.
	 */
	public void reload() {
		((Browser) Element.getById("browser")).refresh();
	}

	public void back() {
		((Browser) Element.getById("browser")).back();
	}

	public void forward() {
		((Browser) Element.getById("browser")).forward();
	}

	@Override
	public int enterTransition() {
		return 6;
	}

	@Override
	public int exitTransition() {
		return 7;
	}
}
