package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.open;

import com.dalnera.pai.search.CustomList;
import com.dalnera.xiaobao.ui.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The older home: its body from new_index.html, the check-in flag, its search span and button. */
@RunWith(RobolectricTestRunner.class)
public class Index_oldTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@After
	public void tearDown() {
		BaseView.app_has_qiandao = false;
		BaseView.app_has_event = false;
	}

	@Test
	public void theBodyBuildsFromNewIndexAndTheSearchOpensSearchKeywordOrCustomList() throws Exception {
		Store store = StandIn.store();
		synchronized (store) {
			// eventRunning in the store is what makes ocd_dis shown.
			store.eventRunning = true;
		}
		Host host = open("page://com.dalnera.pai.Index_old");
		assertTrue(Element.getById("top_slideshow") != null && Element.getById("kra_kind_area1") != null);
		// The act=14 request carries these query values; contains lets further parameters follow
		// sp=6.
		assertTrue(lastRequest("act=14").contains("act=14&other=0&state=1&o=19&zck=1&sp=6"));
		assertTrue(Element.getById("ocd_dis").getView().isShown());
		host.click(Element.getById("search_text").getView());
		assertTrue(host.current() instanceof SearchKeyword);
		host.back();
		host.click(Element.getById("search_btn").getView());
		assertTrue(host.current() instanceof CustomList);
	}

	@Test
	public void theLatestBidsAndThe24HourListsShow() throws Exception {
		open("page://com.dalnera.pai.Index_old");
		assertTrue(Element.getById("fav_item_list").getChildren().size() > 0);
		assertTrue(Element.getById("hot_item_list").getChildren().size() > 0);
		assertTrue(Element.getById("hot_area").getView().isShown());
	}

	@Test
	public void afterTheCheckInTheEventIsNotAskedFor() throws Exception {
		BaseView.app_has_qiandao = true;
		open("page://com.dalnera.pai.Index_old");
		// With app_has_qiandao set no act=61 request is made (lastRequest gives an empty string),
		// while act=62 is still sent.
		assertEquals("", lastRequest("act=61"));
		assertTrue(!lastRequest("act=62").isEmpty());
	}
}
