/*
 * Drives the central search page through intents and through Index, against a reset StandIn store.
 * Tests enter conditions by typing, tapping suggestions, sort tabs, filter selects and chips. They
 * then check the rendered text and the newest non-paged act=14 query, read through lastSearch.
 * Following a scene or a seller, and keeping search history, are checked in the store and the
 * cache. Paging uses pull-ups on the scroll view.
 */
package com.dalnera.pai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalnera.pai.Browsing;
import com.dalnera.pai.Detail;
import com.dalnera.pai.Index;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The central search: keyword, suggestions, sort, filter panel, paging, scene and seller headers, items. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * The params are read two at a time, a name and then its value, into string extras of an
	 * intent for List. The host is settled 5000 before it is returned.
	 */
	static Host open(String... params) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), List.class);
		for (int i = 0; i < params.length; i += 2) {
			intent.putExtra(params[i], params[i + 1]);
		}
		return Host.open(List.class, intent).settle(5000);
	}

	/**
	 * Walks the recorded requests from newest to oldest and returns the query after ? of the first
	 * list search (act=14) that is not a page request (no p=). It returns null when there is none.
	 * Tests compare the whole query, so the parameter order matters, for example
	 * act=14&kind=8&o=7.
	 */
	static String lastSearch() {
		Store store = StandIn.store();
		synchronized (store) {
			for (int i = store.requests.size() - 1; i >= 0; i--) {
				String r = store.requests.get(i);
				if (r.contains("act=14") && !r.contains("p=")) {
					return r.substring(r.indexOf('?') + 1);
				}
			}
		}
		return null;
	}

	@Test
	public void aKeywordFromIndexAndFromTheBoxShowsOnlyMatchingItemsAndIsRecorded() throws Exception {
		Host host = Host.open(Index.class, null).settle(5000);
		((EditText) Element.getById("search_text").getView()).setText("翡翠");
		host.click(Element.getById("search_btn").getView());
		assertTrue(host.current() instanceof List);
		String text = host.text();
		assertTrue(text.contains("冰种翡翠平安扣吊坠") && text.contains("满绿翡翠戒面"));
		assertFalse(text.contains("南红玛瑙手串"));

		((EditText) Element.getById("search_key").getView()).setText("银元");
		host.click(Element.getById("btn_search").getView());
		text = host.text();
		assertTrue(text.contains("袁大头三年精品银元"));
		assertFalse(text.contains("翡翠"));
		// The history is read back from the cache file as one string. The later keyword 银元 sits
		// before 翡翠, so the newest search is stored first.
		String history = (String) FileSystem.unserialize(Schema.parse("cache://search_history.db"));
		assertTrue(history.indexOf("银元") < history.indexOf("翡翠"));
	}

	@Test
	public void aTappedSuggestionSearchesItsWord() {
		Host host = open();
		((EditText) Element.getById("search_key").getView()).setText("青花");
		// Typing alone brings up suggestions once the host settles. autok_2 is the suggestion
		// whose word is 青花, and tapping it searches k alone with no other conditions.
		host.settle(3000);
		assertTrue(Element.getById("auto_input_info").getView().isShown());
		host.click(Element.getById("autok_2").getView());
		assertEquals("act=14&k=%E9%9D%92%E8%8A%B1", lastSearch());
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
		assertFalse(host.text().contains("和田白玉"));
	}

	@Test
	public void aSortTabReordersTheList() {
		// Opened with o=5, the 光绪 coin comes before 袁大头. Tab o_7 sends kind=8&o=7 and reverses
		// that order.
		Host host = open("kind", "8", "o", "5");
		assertTrue(host.text().indexOf("光绪元宝") < host.text().indexOf("袁大头"));
		host.click(Element.getById("o_7").getView());
		assertEquals("act=14&kind=8&o=7", lastSearch());
		assertTrue(host.text().indexOf("袁大头") < host.text().indexOf("光绪元宝"));
	}

	@Test
	public void theFilterPanelNarrowsTheSetAndAChipDropsItsCondition() {
		Host host = open("kind", "8");
		host.click(Element.getById("nav_filter").getView());
		((Select) Element.getById("select_kind")).setSelection(10);
		((Select) Element.getById("select_state")).setSelection(2);
		host.click(Element.getById("filter_ok").getView());
		assertEquals("act=14&kind=10&state=1", lastSearch());
		String text = host.text();
		assertTrue(text.contains("满绿翡翠戒面") && text.contains("南红玛瑙手串"));
		assertFalse(text.contains("冰种翡翠平安扣吊坠"));

		host.click(Element.getById("nav_filter").getView());
		assertTrue(host.text().contains("分类:珠宝/翡翠"));
		// sel_0 is the first chip, the category one. Tapping it drops kind and keeps state=1.
		host.click(Element.getById("sel_0").getView());
		assertEquals("act=14&state=1", lastSearch());
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	@Test
	public void backClosesTheFilterPanelFirstThenThePage() {
		Host host = open();
		host.click(Element.getById("nav_filter").getView());
		host.back();
		assertTrue(host.current() instanceof List);
		// Here 8 is View.GONE. The first back hides both the panel and the mask but keeps the page
		// open, and the second back closes the page.
		assertEquals(8, Element.getById("filter_more").getVisibility());
		assertEquals(8, Element.getById("mask-layer").getVisibility());
		host.back();
		assertTrue(host.current() == null);
	}

	@Test
	public void aTagGroupFiltersByTagAndResetClearsEverything() {
		Host host = open("kind", "8");
		host.click(Element.getById("nav_filter").getView());
		// Reset sends the bare act=14. The reopened panel then offers the 年代 tag group taken from
		// that result.
		host.click(Element.getById("filter_reset").getView());
		assertEquals("act=14", lastSearch());
		host.click(Element.getById("nav_filter").getView());
		assertTrue(host.text().contains("年代"));
		((Select) Element.getById("dytag_2")).setSelection(1);
		host.click(Element.getById("filter_ok").getView());
		assertEquals("act=14&tag=21", lastSearch());
		String text = host.text();
		assertTrue(text.contains("清乾隆青花缠枝莲纹赏瓶") && text.contains("光绪元宝") && text.contains("黄花梨小方凳"));
		assertFalse(text.contains("袁大头"));
	}

	@Test
	public void aTagGroupOfALaterResultIsSentByTheFilter() {
		// Dropping the scene chip gives a new result. Its tag group dytag_2 is then offered, and
		// option 1 is sent as tag=21.
		Host host = open("sceneid", "203");
		host.click(Element.getById("nav_filter").getView());
		host.click(Element.getById("sel_0").getView());
		assertEquals("act=14", lastSearch());
		host.click(Element.getById("nav_filter").getView());
		((Select) Element.getById("dytag_2")).setSelection(1);
		host.click(Element.getById("filter_ok").getView());
		assertEquals("act=14&tag=21", lastSearch());
	}

	@Test
	public void aSortTabTappedWhileTheFilterSearchRunsDoesNotDoubleTheList() {
		Host host = open("kind", "8");
		host.click(Element.getById("nav_filter").getView());
		// A direct click starts the filter search with no settling, so o_7 lands on a search still
		// running. The title occurring only once shows a single result set was rendered.
		Element.getById("filter_ok").getView().performClick();
		host.click(Element.getById("o_7").getView());
		String text = host.text();
		assertTrue(text.contains("光绪元宝库平七钱二分"));
		assertEquals(text.indexOf("光绪元宝库平七钱二分"), text.lastIndexOf("光绪元宝库平七钱二分"));
	}

	@Test
	public void aFailedSearchClosesTheLoadingLayer() {
		Host host = open("kind", "8");
		Store store = StandIn.store();
		synchronized (store) {
			// failOnce makes the store fail the next request containing o=7, so the sort search
			// errors. The error text shows and the mask is hidden again.
			store.failOnce.add("o=7");
		}
		host.click(Element.getById("o_7").getView());
		assertTrue(host.text().contains("好像已经出错了！"));
		assertFalse(Element.getById("mask-layer").getView().isShown());
	}

	@Test
	public void aFilterWithoutResultsAfterTwoPagesHasNoMorePages() {
		Host host = open();
		host.click(Element.getById("nav_filter").getView());
		((Select) Element.getById("select_kind")).setSelection(1);
		((Select) Element.getById("select_state")).setSelection(1);
		host.click(Element.getById("filter_ok").getView());
		assertTrue(host.text().contains("抱歉暂时没有相关结果"));
		assertEquals("1/1", Browsing.text("cur_page_num"));
		// Even after the pull-up, the 民国 item from the full list's second page must stay away.
		Browsing.pullUp(host, "main_scroll");
		assertFalse(host.text().contains("民国线装"));
	}

	@Test
	public void overScrollLoadsTheNextPage() {
		Host host = open();
		assertFalse(host.text().contains("民国线装"));
		Browsing.pullUp(host, "main_scroll");
		synchronized (StandIn.store()) {
			// The exact p=2 URL must be among the recorded requests, and page one stays in the
			// text after the pull.
			assertTrue(StandIn.store().requests.contains("auction.example /zxp/new/i.php?act=14&p=2"));
		}
		assertTrue(host.text().contains("民国线装") && host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	@Test
	public void followingTheSceneAndTheSellerIsRecorded() throws Exception {
		Browsing.login(10002);
		Host host = open("sceneid", "201");
		// sceneid=201 shows the scene header with its counts. Its follow button and the seller
		// header's button for 82100 leave the entries checked below.
		assertTrue(host.text().contains("官方精品瓷器玉器专场") && host.text().contains("拍品总数：3\n成交数：0"));
		host.click(Element.getById("attention_scene").getView());
		Host seller = open("uid", "82100");
		assertTrue(seller.text().contains("博宝艺术馆"));
		seller.click(Element.getById("attention_saler").getView());
		Store store = StandIn.store();
		synchronized (store) {
			assertTrue(store.follow(10002, 3, 201) != null);
			assertTrue(store.follow(10002, 1, 82100) != null);
		}
		// A category link in the seller header searches that seller's items of kind 4, which
		// excludes items outside it.
		seller.clickText("国画");
		assertTrue(seller.current() instanceof List);
		assertEquals("act=14&kind=4&uid=82100", lastSearch());
		assertTrue(seller.text().contains("仿张大千山水立轴"));
		assertFalse(seller.text().contains("启功"));
	}

	@Test
	public void anItemOpensDetailAndAnEmptyResultLinksToAllItems() {
		Host host = open("k", "不存在的东西");
		// The no-result notice searches with no conditions. From that list, item 103 opens Detail
		// with id 103.
		host.clickText("抱歉暂时没有相关结果");
		assertEquals("act=14", lastSearch());
		host.clickText("明代铜鎏金观音坐像");
		assertTrue(host.current() instanceof Detail);
		assertEquals("103", ((Detail) host.current()).getString("id"));
	}
}
