package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.open;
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

/** A seller's profile: stats, the links to the seller's sessions and items, follow, share, errors. */
@RunWith(RobolectricTestRunner.class)
public class SalerDetailTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void theStatsShowAndLinkToTheSellersSessionsAndItems() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerDetail?uid=82023");
		assertEquals("官方拍卖行", text("saler_name"));
		assertEquals("2", text("attention_count"));
		assertEquals("7", text("total_items"));
		assertEquals("1", text("over_scene"));
		host.click(Element.getById("a_history_scenes").getView());
		assertTrue(host.current() instanceof SalerScenes);
		// The history link opens SalerScenes with the string extra state "2", the same value
		// SalerScenesTest uses for past sessions. back returns to this page for the next link.
		assertEquals("2", host.current().getIntent().getStringExtra("state"));
		host.back();
		host.click(Element.getById("a_all_items").getView());
		assertTrue(host.current() instanceof SalerItems);
		host.back();
		// clickText finds the category by its visible label. It opens SalerItems with kind "8",
		// and the new page's title repeats that label.
		host.clickText("钱币");
		assertTrue(host.current() instanceof SalerItems);
		assertEquals("8", host.current().getIntent().getStringExtra("kind"));
		assertEquals("钱币", text("note_title"));
	}

	@Test
	public void followingIsRecordedAndSharingSendsTheSellersLink() throws Exception {
		login(10002);
		Host host = open("page://com.dalnera.pai.SalerDetail?uid=82023");
		host.click(Element.getById("attention_saler_bottom").getView());
		assertEquals("已关注", text("attention_saler_bottom_span"));
		// The count on the page rises from the 2 shown in the first test to 3 right after the
		// click.
		assertEquals("3", text("attention_count"));
		Store store = StandIn.store();
		synchronized (store) {
			// The record is looked up by user, a number and target. The number is 1 when the
			// target is a seller, while the session tests use 3 with a session id.
			assertNotNull(store.follow(10002, 1, 82023));
		}
		host.click(Element.getById("bottom_share").getView());
		// Sharing goes through a chooser. The last external intent wraps the actual send intent in
		// EXTRA_INTENT, and that inner intent carries the seller link in EXTRA_TEXT.
		Intent share = host.external().get(host.external().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("saler.html?uid=82023"));
	}

	@Test
	public void anUnknownSellerShowsTheErrorAndClosesTheMask() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerDetail?uid=99999");
		assertTrue(host.text().contains("好像已经出错了！"));
		// Besides showing the error text, the failure path must also hide mask-layer, or the
		// overlay would stay over the page.
		assertFalse(Element.getById("mask-layer").getView().isShown());
	}
}
