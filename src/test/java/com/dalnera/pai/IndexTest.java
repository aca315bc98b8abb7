/*
 * Opens Index, or Explorer, in a Host and checks what the home shows, how search behaves, and
 * where the nav links and a push broadcast lead. Most tests settle 10000 ms after opening before
 * looking up elements by id. Static BaseView counters and the store's noticeUrl are set before the
 * page opens, so the page starts with them.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalnera.pai.search.List;
import com.dalnera.pai.search.Scenes;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The home page, its nav bar, push messages and the in-app browser, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
	/**
	 * A help page url used both as the notice link on the home and as the url Explorer is given to
	 * load.
	 */
	private static final String HELP = "http://auction.example/zxp/app/app_help.html";

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	private static View view(String id) {
		return Element.getById(id).getView();
	}

	private static Page page(Host host) {
		return (Page) host.current();
	}

	@Test
	public void homeShowsSlidesLatestBidsPicksMostFollowedAndTheLinkedNotice() {
		Store store = StandIn.store();
		synchronized (store) {
			// With a notice url set in the store, txt_app_notice is shown.
			store.noticeUrl = HELP;
		}
		Host host = Host.open(Index.class, null).settle(10000);
		// Exactly one slide is expected in top_slideshow.
		assertEquals(1, Element.getById("top_slideshow").getChildren().size());
		assertTrue(Element.getById("focus_item_list").getChildren().size() > 0);
		assertTrue(Element.getById("attention_item_list").getChildren().size() > 0);
		assertTrue(host.text().contains("推荐量:1"));
		assertTrue(view("txt_app_notice").isShown());
	}

	@Test
	public void typingShowsSuggestionsAndSearchingOpensTheListWithTheKeyword() {
		Host host = Host.open(Index.class, null).settle(10000);
		((EditText) view("search_text")).setText("青花");
		// Settling after setText gives the suggestion list time to fill before its children are
		// counted.
		host.settle(5000);
		assertTrue(Element.getById("auto_input_info").getChildren().size() > 0);
		host.click(view("search_btn"));
		assertTrue(host.current() instanceof List);
		assertEquals("青花", page(host).getString("k"));
	}

	@Test
	public void enterSearchesAndAnEmptySearchOnlyTips() {
		Host host = Host.open(Index.class, null).settle(10000);
		// ENTER on ACTION_UP starts the search; with the field empty it only toasts and Index
		// stays current.
		view("search_text").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入你要搜索的关键词", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof Index);
		((EditText) view("search_text")).setText("玉");
		view("search_text").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		host.settle(5000);
		assertEquals("玉", page(host).getString("k"));
	}

	@Test
	public void followingAnItemLoggedOutShowsTheLoginTip() {
		Host host = Host.open(Index.class, null).settle(10000);
		final Element[] heart = new Element[1];
		// traverse visits each element whose id is itemid_ followed by digits; the ternary keeps
		// the first one met, and the one-element array is there because a lambda cannot assign a
		// local.
		page(host).traverse("^itemid_\\d+$", e -> heart[0] = heart[0] == null ? e : heart[0]);
		host.click(heart[0].getView());
		assertEquals("您未登陆，请登陆后再关注!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navTabsOpenTheirPagesAndShowTheOrderBadge() {
		// Nonzero ocd_wpn and ocd_wcn make the ocd_my badge visible.
		BaseView.ocd_wpn = 2;
		BaseView.ocd_wcn = 1;
		Host host = Host.open(Index.class, null).settle(10000);
		assertTrue(view("ocd_my").isShown());
		Class<?>[] tabs = {Discovery.class, MainKind.class, Scenes.class, My.class};
		for (int i = 0; i < tabs.length; i++) {
			// main_nav_href2 to main_nav_href5 map in order to the classes in tabs; back() after
			// each returns to Index.
			host.click(view("main_nav_href" + (i + 2)));
			assertEquals(tabs[i], host.current().getClass());
			host.back();
		}
		assertTrue(host.current() instanceof Index);
	}

	@Test
	public void aPushMessageOpensItsTarget() {
		Host host = Host.open(Index.class, null).settle(10000);
		Intent push = new Intent("com.dalnera.xiaobao.NOTIFICATION").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("message", "{\"extra\":\"page:\\/\\/com.dalnera.pai.Detail?id=101\"}"));
		host.settle(10000);
		assertTrue(host.current() instanceof Detail);
		assertEquals("101", page(host).getString("id"));
	}

	@Test
	public void explorerLoadsItsUrlAndLeavesOnTheSecondBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Explorer.class).putExtra("url", HELP);
		Host host = Host.open(Explorer.class, intent).settle(5000);
		assertEquals(HELP, shadowOf((WebView) view("browser")).getLastLoadedUrl());
		host.back();
		// The first back only toasts and keeps Explorer; the second leaves it, after which the
		// host may have no current Activity at all.
		assertEquals("再按一次后退键返回到前一个界面", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof Explorer);
		host.back();
		assertTrue(host.current() == null || !(host.current() instanceof Explorer));
	}
}
