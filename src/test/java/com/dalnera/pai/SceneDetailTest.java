package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.open;
import static com.dalnera.pai.Browsing.pullUp;
import static com.dalnera.pai.Browsing.text;

import android.content.Intent;

import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** A session's page: header, seller, follow and collect, notes, tags, items, paging, the menu. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void theHeaderShowsTheSessionAndTheSellerLinksToSalerDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.SceneDetail?id=201");
		// endsWith pins the first item query to other=2 and the session id, with no page
		// parameter.
		assertTrue(lastRequest("act=14").endsWith("act=14&other=2&sceneid=201"));
		assertEquals("官方精品瓷器玉器专场", text("page_title"));
		assertEquals("官方拍卖行", text("saler_name"));
		assertEquals("拍品总数：3", text("sc_total_num"));
		assertTrue(host.text().contains("明代铜鎏金观音坐像"));
		host.click(Element.getById("saler_href").getView());
		assertTrue(host.current() instanceof SalerDetail);
		assertEquals("82023", host.current().getIntent().getStringExtra("uid"));
	}

	@Test
	public void followingTheSellerAndCollectingTheSessionAreRecorded() throws Exception {
		login(10002);
		Host host = open("page://com.dalnera.pai.SceneDetail?id=201");
		// On load, a logged-in page sends act 65 with t=3 for this user and session, the same 3
		// that store.follow uses below for a collected session.
		assertTrue(lastRequest("act=65").contains("act=65&t=3&uid=10002&id=201"));
		host.click(Element.getById("attention_saler").getView());
		host.click(Element.getById("attention_scene_bottom").getView());
		assertEquals("已收藏", text("attention_scene_bottom_span"));
		// Following the seller hides attention_saler, as it does on SalerItems.
		assertFalse(Element.getById("attention_saler").getView().isShown());
		Store store = StandIn.store();
		synchronized (store) {
			assertNotNull(store.follow(10002, 1, 82023));
			assertNotNull(store.follow(10002, 3, 201));
		}
	}

	@Test
	public void theNoteShowsMoreAndATagOpensTagDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.SceneDetail?id=201");
		// The longer note starts hidden, and show_more_note reveals it in place without leaving
		// the page.
		assertFalse(Element.getById("scene_note_more").getView().isShown());
		host.click(Element.getById("show_more_note").getView());
		assertTrue(Element.getById("scene_note_more").getView().isShown());
		assertEquals("官方征集的明清瓷器与高古玉器。", text("scene_note_more"));
		host.clickText("和田玉");
		assertTrue(host.current() instanceof TagDetail);
		// The tag is found by its label and opens TagDetail with the tag id "41" as a string
		// extra.
		assertEquals("41", host.current().getIntent().getStringExtra("tag"));
	}

	@Test
	public void bigPictureItemsPageOnAndTheMenuRefreshesSharesAndCloses() throws Exception {
		Store store = StandIn.store();
		synchronized (store) {
			for (Store.Item i : store.items.values()) {
				i.scene = 201;
			}
		}
		// ub=1 selects the big-picture layout, whose item titles are cut short and end with "...".
		// The text check depends on that truncated form.
		Host host = open("page://com.dalnera.pai.SceneDetail?id=201&ub=1");
		assertTrue(host.text().contains("清乾隆青花缠枝莲..."));
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=14").endsWith("&sceneid=201&p=2"));
		assertEquals("2/2", text("cur_page_num"));

		host.click(Element.getById("more_menu").getView());
		host.click(Element.getById("top_menu_refresh").getView());
		// Refresh reloads from the first page, so the counter drops back from 2/2 to 1/2.
		assertEquals("1/2", text("cur_page_num"));
		host.click(Element.getById("more_menu").getView());
		host.click(Element.getById("top_menu_share").getView());
		// As with the seller share, the last external intent is a chooser. Its wrapped send intent
		// carries a link ending with this session's list.
		Intent share = host.external().get(host.external().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("list.html?sceneid=201"));
		host.click(Element.getById("more_menu").getView());
		host.click(Element.getById("top_menu_close").getView());
		// Close counts as done whether it leaves no current page or one that is finishing.
		assertTrue(host.current() == null || host.current().isFinishing());
	}
}
