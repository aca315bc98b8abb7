package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.addScenes;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.open;
import static com.dalnera.pai.Browsing.pullUp;

import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** A seller's sessions by state: cards, collect, follow the seller, paging. */
@RunWith(RobolectricTestRunner.class)
public class SalerScenesTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void pastSessionsShowAndACardOpensSceneDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerScenes?uid=82023&state=2");
		// With state=2 the query puts state before uid. The paging test's request has no state and
		// ends with uid and then p.
		assertTrue(lastRequest("act=67").endsWith("act=67&state=2&uid=82023"));
		assertEquals("历史专场列表", ((Span) Element.getById("note_title")).getText());
		assertEquals("官方拍卖行", ((Span) Element.getById("saler_name_info")).getText());
		assertFalse(host.text().contains("官方精品瓷器玉器专场"));
		host.clickText("官方钱币邮品专场");
		assertTrue(host.current() instanceof SceneDetail);
		// The card opens SceneDetail with the session id passed as the string extra "203".
		assertEquals("203", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void collectingASessionAndFollowingTheSellerAreRecorded() throws Exception {
		login(10002);
		Host host = open("page://com.dalnera.pai.SalerScenes?uid=82023");
		host.click(Element.getById("attscene_201").getView());
		host.click(Element.getById("attention_saler").getView());
		Store store = StandIn.store();
		synchronized (store) {
			// Collecting a session is stored with 3 and the session id, and following the seller
			// with 1 and the seller uid, both for the same logged-in user.
			assertNotNull(store.follow(10002, 3, 201));
			assertNotNull(store.follow(10002, 1, 82023));
		}
	}

	@Test
	public void pullingPastTheBottomAppendsTheNextPage() throws Exception {
		// Nine extra sessions for 82023 push session 203 off the first page, so it only appears
		// after the pull loads p=2.
		addScenes(82023, 9);
		Host host = open("page://com.dalnera.pai.SalerScenes?uid=82023");
		assertFalse(host.text().contains("官方钱币邮品专场"));
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=67").endsWith("&uid=82023&p=2"));
		assertTrue(host.text().contains("官方钱币邮品专场"));
	}
}
