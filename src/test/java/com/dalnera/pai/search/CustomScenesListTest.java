package com.dalnera.pai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.addScenes;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.open;
import static com.dalnera.pai.Browsing.pullUp;

import android.view.View;

import com.dalnera.pai.MyAttentionScenes;
import com.dalnera.pai.SceneDetail;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The Gen-B session list: cards, tabs, collecting, paging. */
@RunWith(RobolectricTestRunner.class)
public class CustomScenesListTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void cardsShowTheSessionsAndOpenSceneDetailACoverOneInBigMode() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomScenesList");
		// The first load sends act=67 with no state and no page.
		assertTrue(lastRequest("act=67").endsWith("act=67"));
		String text = host.text();
		assertTrue(text.contains("官方精品瓷器玉器专场"));
		assertTrue(text.contains("古韵斋珠宝翡翠专拍"));
		host.clickText("古韵斋珠宝翡翠专拍");
		assertTrue(host.current() instanceof SceneDetail);
		assertEquals("204", host.current().getIntent().getStringExtra("id"));
		// The cover session 204 opens SceneDetail with ub=1, while the ordinary session 201 opens
		// it with no ub extra at all.
		assertEquals("1", host.current().getIntent().getStringExtra("ub"));
		host.back();
		host.clickText("官方精品瓷器玉器专场");
		assertEquals("201", host.current().getIntent().getStringExtra("id"));
		assertEquals(null, host.current().getIntent().getStringExtra("ub"));
	}

	@Test
	public void tabsListTheirSessionsAndFavouritesOpenMyAttentionScenes() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomScenesList");
		host.click(Element.getById("nav_preview").getView());
		// The preview tab adds state=0 and changes the title. Only preview sessions remain, and
		// the official session disappears.
		assertTrue(lastRequest("act=67").endsWith("act=67&state=0"));
		assertEquals("预展中的专场", ((Span) Element.getById("note_title")).getText());
		assertTrue(host.text().contains("博宝书画预展专场"));
		assertFalse(host.text().contains("官方精品瓷器玉器专场"));
		// a tap on the tab goes on to its link
		host.click(Element.getById("nav_fav").getView());
		assertTrue(host.current() instanceof MyAttentionScenes);
	}

	@Test
	public void collectingASessionIsRecorded() throws Exception {
		login(10002);
		Host host = open("page://com.dalnera.pai.search.CustomScenesList");
		// attscene_202 is the collect button on session 202. After the tap the button is hidden,
		// and the store holds a follow entry for user 10002 and session 202.
		host.click(Element.getById("attscene_202").getView());
		assertFalse(Element.getById("attscene_202").getView().isShown());
		Store store = StandIn.store();
		synchronized (store) {
			assertNotNull(store.follow(10002, 3, 202));
		}
	}

	@Test
	public void pullingPastTheBottomAppendsTheNextPage() throws Exception {
		// Eight more sessions for seller 82200 push the list past one page, so 加场8 is left for
		// page two and appears only after the p=2 pull.
		addScenes(82200, 8);
		Host host = open("page://com.dalnera.pai.search.CustomScenesList");
		assertFalse(host.text().contains("加场8"));
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=67").endsWith("act=67&p=2"));
		assertTrue(host.text().contains("加场8"));
		assertTrue(host.text().contains("官方精品瓷器玉器专场"));
	}

	@Test
	public void aTabWithoutSessionsAfterTwoPagesHasNoMorePages() throws Exception {
		addScenes(82200, 8);
		Store store = StandIn.store();
		synchronized (store) {
			// Moving session 202's start one hour into the past leaves the preview tab with no
			// sessions. The counter then shows 1/1, and a pull-up toasts instead of loading the
			// added sessions.
			store.scenes.get(202).start = System.currentTimeMillis() - 3600000;
		}
		Host host = open("page://com.dalnera.pai.search.CustomScenesList");
		host.click(Element.getById("nav_preview").getView());
		assertTrue(host.text().contains("暂无符合条件的结果！"));
		assertEquals("1/1", ((Span) Element.getById("cur_page_num")).getText());
		pullUp(host, "main_scroll");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		assertFalse(host.text().contains("加场"));
	}
}
