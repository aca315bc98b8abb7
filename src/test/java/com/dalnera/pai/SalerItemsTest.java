/*
 * Checks the SalerItems page for seller 82023: the seller header, the item list and its links,
 * following, filtering through the category menu, and paging by pulling past the bottom. The list
 * comes from an act 14 request whose exact tail is asserted, so changing the parameter order
 * breaks these tests. twoPages hands every store item to 82023 so that the list spans two pages,
 * and both paging tests start from it.
 */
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

import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** A seller's items: the seller header, following the seller, the category menu, paging. */
@RunWith(RobolectricTestRunner.class)
public class SalerItemsTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void theSellerHeaderAndItemsShowAndAnItemOpensDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerItems?uid=82023");
		// endsWith pins the full parameter list and its order for the first load of this seller's
		// items.
		assertTrue(lastRequest("act=14").endsWith("act=14&other=1&uid=82023&o=15"));
		assertEquals("官方拍卖行", text("saler_name_info"));
		assertEquals("980", text("saler_prestige"));
		assertEquals("北京 北京", text("saler_area"));
		String all = host.text();
		assertTrue(all.contains("光绪元宝库平七钱二分"));
		// Before twoPages, not every store item belongs to 82023, and this title is expected to be
		// absent from the seller's list.
		assertFalse(all.contains("满绿翡翠戒面"));
		host.clickText("光绪元宝库平七钱二分");
		assertTrue(host.current() instanceof Detail);
		assertEquals("107", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void followingTheSellerIsRecordedAndHidesTheButton() throws Exception {
		login(10002);
		Host host = open("page://com.dalnera.pai.SalerItems?uid=82023");
		host.click(Element.getById("attention_saler").getView());
		assertEquals("关注用户成功", ShadowToast.getTextOfLatestToast());
		// A successful follow both toasts and hides attention_saler.
		assertFalse(Element.getById("attention_saler").getView().isShown());
		Store store = StandIn.store();
		synchronized (store) {
			assertNotNull(store.follow(10002, 1, 82023));
		}
	}

	@Test
	public void followingLoggedOutOnlyTellsToLogIn() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerItems?uid=82023");
		host.click(Element.getById("attention_saler").getView());
		assertEquals("您未登陆，请登陆后再关注!", ShadowToast.getTextOfLatestToast());
		// lastRequest returns "" when nothing matched, so the logged-out click must send no act=10
		// request at all.
		assertEquals("", lastRequest("act=10"));
	}

	@Test
	public void theCategoryMenuFiltersTheList() throws Exception {
		Host host = open("page://com.dalnera.pai.SalerItems?uid=82023");
		host.click(Element.getById("more_menu").getView());
		assertTrue(Element.getById("top_menu").getView().isShown());
		host.click(Element.getById("salerkind_8").getView());
		// Choosing salerkind_8 reloads the list with kind=8 after uid, sets the title to the
		// category label and closes the menu.
		assertTrue(lastRequest("act=14").endsWith("&uid=82023&kind=8"));
		assertEquals("钱币", text("note_title"));
		assertFalse(Element.getById("top_menu").getView().isShown());
		String list = host.text();
		assertTrue(list.contains("袁大头三年精品银元"));
		assertFalse(list.contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	/** The seller 82023 with every item of the store: two pages. */
	static Host twoPages() throws Exception {
		Store store = StandIn.store();
		synchronized (store) {
			// Reassigning the seller on every item under the store lock makes them all 82023's,
			// which is enough for the page to split the list into two pages.
			for (Store.Item i : store.items.values()) {
				i.seller = 82023;
			}
		}
		Host host = open("page://com.dalnera.pai.SalerItems?uid=82023");
		// cur_page_num reads current/total, so "1/2" confirms that the list really spans two pages
		// before a test pulls up.
		assertEquals("1/2", text("cur_page_num"));
		return host;
	}

	@Test
	public void pullingPastTheBottomAppendsTheNextPage() throws Exception {
		Host host = twoPages();
		pullUp(host, "main_scroll");
		// The second page is fetched by the same query with p=2 appended, and its items are added
		// to the ones already shown rather than replacing them.
		assertTrue(lastRequest("act=14").startsWith("paimai.auction.example") && lastRequest("act=14").endsWith("&p=2"));
		assertEquals("2/2", text("cur_page_num"));
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
		assertTrue(host.text().contains("民国线装《红楼梦》一函"));
	}

	@Test
	public void aKindWithoutItemsAfterTwoPagesHasNoMorePages() throws Exception {
		Host host = twoPages();
		Store store = StandIn.store();
		synchronized (store) {
			// Item 101 is moved to kind 2 before the menu is used, and the filtered reload for
			// kind 1 then finds no items.
			store.items.get(101).kind = 2;
		}
		host.click(Element.getById("more_menu").getView());
		host.click(Element.getById("salerkind_1").getView());
		assertTrue(host.text().contains("暂无符合条件的结果！"));
		// The empty result resets the counter to 1/1. A pull after that therefore only toasts,
		// instead of loading page 2 of the earlier unfiltered list.
		assertEquals("1/1", text("cur_page_num"));
		pullUp(host, "main_scroll");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		assertFalse(host.text().contains("民国线装《红楼梦》一函"));
	}
}
