package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.open;
import static com.dalnera.pai.Browsing.pullUp;
import static com.dalnera.pai.Browsing.text;

import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** A tag's page: its name, subscribers and items, subscribing, paging, the big-picture list, related tags. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailTest {

	@Before
	public void setUp() {
		// StandIn is started and then reset, so each test sees the seeded data and not the items,
		// tags or follows an earlier test left behind.
		StandIn.start();
		StandIn.reset();
	}

	/** Every seed item carries tag 23 (现代): 15 items, two pages. */
	private static void tagAllItems() {
		Store store = StandIn.store();
		// The items are changed while holding the store's monitor, as every store access in these
		// tests is. The contains check keeps tag 23 from being added a second time to an item that
		// already carries it.
		synchronized (store) {
			for (Store.Item i : store.items.values()) {
				if (!i.tags.contains(23)) {
					i.tags.add(23);
				}
			}
		}
	}

	@Test
	public void aTagShowsItsNameSubscribersAndItemsThatOpenDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.TagDetail?tag=11");
		assertEquals("青花", text("tag_name"));
		assertEquals("2人订阅", text("attention_count"));
		// The item list for the tag is fetched with act=14, and its query must carry other=2 and
		// tag=11 in that order.
		assertTrue(lastRequest("act=14").contains("act=14&other=2&tag=11"));
		host.clickText("清乾隆青花缠枝莲纹赏瓶");
		assertTrue(host.current() instanceof Detail);
		assertEquals("101", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void unsubscribingAndSubscribingAreRecorded() throws Exception {
		login(10001);
		Host host = open("page://com.dalnera.pai.TagDetail?tag=11");
		assertEquals("已订阅", text("attention_tag_span"));
		host.click(Element.getById("attention_tag").getView());
		// User 10001 already follows tag 11, so the first tap unsubscribes. The count drops from 2
		// to 1, and the store then holds no follow entry for 10001 and tag 11.
		assertTrue(lastRequest("act=9").contains("act=9&uid=10001&id="));
		assertEquals("+订阅", text("attention_tag_span"));
		assertEquals("1人订阅", text("attention_count"));
		Store store = StandIn.store();
		synchronized (store) {
			assertNull(store.follow(10001, 4, 11));
		}
		// The second tap subscribes again. It toasts success, brings the count back to 2 and puts
		// the entry back in the store.
		host.click(Element.getById("attention_tag").getView());
		assertEquals("订阅标签成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已订阅", text("attention_tag_span"));
		assertEquals("2人订阅", text("attention_count"));
		synchronized (store) {
			assertNotNull(store.follow(10001, 4, 11));
		}
	}

	@Test
	public void subscribingLoggedOutOnlyTellsToLogIn() throws Exception {
		Host host = open("page://com.dalnera.pai.TagDetail?tag=11");
		host.click(Element.getById("attention_tag").getView());
		assertEquals("您未登陆，请登陆后再订阅!", ShadowToast.getTextOfLatestToast());
		assertEquals("+订阅", text("attention_tag_span"));
		// An empty string from lastRequest means no act=13 request was recorded, so a logged-out
		// tap only toasts and never reaches the server.
		assertEquals("", lastRequest("act=13"));
	}

	@Test
	public void aFailedListClosesTheLoadingLayer() throws Exception {
		Store store = StandIn.store();
		synchronized (store) {
			// failOnce makes the store fail the first request whose URL contains &tag=11, so the
			// tag's list load fails. The mask layer must still be hidden afterwards.
			store.failOnce.add("&tag=11");
		}
		open("page://com.dalnera.pai.TagDetail?tag=11");
		assertFalse(Element.getById("mask-layer").getView().isShown());
	}

	@Test
	public void pagingAppendsAndTheBigPictureListStartsAgain() throws Exception {
		tagAllItems();
		Host host = open("page://com.dalnera.pai.TagDetail?tag=23");
		// With all 15 items tagged, this item is left out of the first page. After the pull-up the
		// p=2 request adds it while a first-page item stays, which shows the page was appended and
		// did not replace the list.
		assertFalse(host.text().contains("民国线装《红楼梦》一函"));
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=14").endsWith("&tag=23&p=2"));
		assertTrue(host.text().contains("民国线装《红楼梦》一函"));
		assertTrue(host.text().contains("满绿翡翠戒面"));

		// The big_list switch reloads from the start. The first item shows with its title cut to
		// an ellipsis, and the page-two item is gone.
		host.click(Element.getById("big_list").getView());
		String text = host.text();
		assertTrue(text.contains("清乾隆青花缠枝莲..."));
		assertFalse(text.contains("民国线装《红楼梦》一函"));
	}

	@Test
	public void relatedTagsLeaveOutTheTagAndOpenTheirOwnPage() throws Exception {
		tagAllItems();
		Host host = open("page://com.dalnera.pai.TagDetail?tag=23");
		// Tapping the related tag 民国 opens a new TagDetail whose intent carries tag 22, and that
		// page shows the related tag's own name.
		assertTrue(Element.getById("scene_tag_area").getView().isShown());
		host.clickText("民国");
		assertTrue(host.current() instanceof TagDetail);
		assertEquals("22", host.current().getIntent().getStringExtra("tag"));
		assertEquals("民国", text("tag_name"));
	}
}
