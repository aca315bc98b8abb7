package com.dalnera.pai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalnera.pai.Browsing;
import com.dalnera.pai.Index;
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

/** The session list: its tabs, paging, following a session, a card opening its items, share. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	static Host official() {
		// The intent carries zck=1, which opens the list on the official tab. The host is settled
		// before it is returned.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scenes.class).putExtra("zck", "1");
		return Host.open(Scenes.class, intent).settle(5000);
	}

	@Test
	public void theOfficialTabFromTheNavAndTheOtherTabsShowTheirSessions() {
		Host host = Host.open(Index.class, null).settle(5000);
		// main_nav_href4 opens Scenes on the official tab. The nav_yuzhan and nav_zhuanpai tabs
		// each swap in only their own sessions.
		host.click(Element.getById("main_nav_href4").getView());
		assertTrue(host.current() instanceof Scenes);
		assertTrue(host.text().contains("官方精品瓷器玉器专场"));
		assertFalse(host.text().contains("博宝书画预展专场"));
		host.click(Element.getById("nav_yuzhan").getView());
		assertTrue(host.text().contains("博宝书画预展专场"));
		assertFalse(host.text().contains("官方精品瓷器玉器专场"));
		host.click(Element.getById("nav_zhuanpai").getView());
		assertTrue(host.text().contains("古韵斋珠宝翡翠专拍"));
		assertFalse(host.text().contains("博宝书画预展专场"));
	}

	@Test
	public void theHomeShortcutListsOnlyCoverSessions() {
		Host host = Host.open(Index.class, null).settle(5000);
		host.clickText("专拍场");
		assertTrue(host.current() instanceof Scenes);
		assertTrue(host.text().contains("古韵斋珠宝翡翠专拍"));
		assertFalse(host.text().contains("官方精品瓷器玉器专场") || host.text().contains("博宝书画预展专场"));
	}

	@Test
	public void aCoverOpensItsSessionWithoutFollowingIt() throws Exception {
		Browsing.login(10002);
		Host host = Browsing.open("page://com.dalnera.pai.search.Scenes?cover=1");
		// The first card's innermost view is reached by four first-child steps. That view may not
		// take clicks, so the loop climbs to the nearest ancestor that does.
		View cover = Element.getById("item_list").getChildren().getFirst().getChildren().getFirst().getChildren().getFirst().getChildren().getFirst().getView();
		while (!cover.hasOnClickListeners()) {
			cover = (View) cover.getParent(); // a finger's tap goes to the nearest view that takes it
		}
		host.click(cover);
		// The cover opens List for scene 204 and leaves no follow entry for user 10002 on that
		// scene.
		assertEquals("204", ((List) host.current()).getString("sceneid"));
		Store store = StandIn.store();
		synchronized (store) {
			assertTrue(store.follow(10002, 3, 204) == null);
		}
	}

	@Test
	public void overScrollLoadsMoreSessions() {
		Store store = StandIn.store();
		synchronized (store) {
			long now = System.currentTimeMillis();
			// Twelve official sessions started an hour ago end five days from now, each i minutes
			// later. This fills the official tab past one page, so 加开专场12 appears only after the
			// pull-up.
			for (int i = 1; i <= 12; i++) {
				Store.Scene c = new Store.Scene();
				c.id = 300 + i;
				c.title = "加开专场" + i;
				c.seller = 82023;
				c.zck = 1;
				c.start = now - 3600000;
				c.end = now + 5 * 86400000L + i * 60000;
				c.created = now;
				store.scenes.put(c.id, c);
			}
		}
		Host host = official();
		assertFalse(host.text().contains("加开专场12"));
		Browsing.pullUp(host, "main_scroll");
		assertTrue(host.text().contains("加开专场12") && host.text().contains("官方精品瓷器玉器专场"));
	}

	@Test
	public void aTabWithoutSessionsAfterTwoPagesHasNoMorePages() throws Exception {
		Browsing.addScenes(82200, 12);
		Store store = StandIn.store();
		synchronized (store) {
			// Moving session 202 to zck 3 leaves the nav_jiameng tab with no sessions. The counter
			// then reads 1/1, and a pull-up only toasts.
			store.scenes.get(202).zck = 3;
		}
		Host host = Browsing.open("page://com.dalnera.pai.search.Scenes");
		host.click(Element.getById("nav_jiameng").getView());
		assertTrue(host.text().contains("暂无符合条件的专场"));
		assertEquals("1/1", Browsing.text("cur_page_num"));
		Browsing.pullUp(host, "main_scroll");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		assertFalse(host.text().contains("加场"));
	}

	@Test
	public void theHeartFollowsASessionAndACardOpensItsItems() throws Exception {
		Browsing.login(10002);
		Host host = official();
		// satt_201 is the heart on session 201, and tapping it records a follow for user 10002.
		// Tapping the card title then opens List for scene 201.
		host.click(Element.getById("satt_201").getView());
		Store store = StandIn.store();
		synchronized (store) {
			assertTrue(store.follow(10002, 3, 201) != null);
		}
		host.clickText("官方精品瓷器玉器专场");
		assertTrue(host.current() instanceof List);
		assertEquals("201", ((List) host.current()).getString("sceneid"));
		assertTrue(host.text().contains("明代铜鎏金观音坐像"));
	}

	@Test
	public void shareOffersTheAppToOtherApps() {
		Host host = official();
		host.click(Element.getById("share").getView());
		// The last external intent is a chooser. The send intent wrapped inside it carries text
		// with the app link, and a success toast follows.
		Intent chooser = host.external().get(host.external().size() - 1);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://auction.example/20141020/intro.jsp"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
