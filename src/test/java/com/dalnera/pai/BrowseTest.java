/*
 * Robolectric tests that open pages against the StandIn server, read the screen text through Host,
 * and click by text or by element id. setUp resets the Store before every test, so Store edits
 * made by one test never reach the next. Each navigation ends in assertOpened, which checks the
 * new activity and the extra it received.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalnera.pai.search.List;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Recommendations, the follow ranking, a scene's items, the category grid and the hot sessions. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * params alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on its
	 * last key. The host is settled with 5000 before it is returned, as every open in these tests
	 * is.
	 */
	static Host open(Class<? extends Activity> page, String... params) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		for (int i = 0; i < params.length; i += 2) {
			intent.putExtra(params[i], params[i + 1]);
		}
		return Host.open(page, intent).settle(5000);
	}

	static void assertOpened(Host host, Class<?> page, String key, String value) {
		assertTrue(page.isInstance(host.current()));
		// Reads the extra through Page.getString, so the current activity must be a Page as well
		// as an instance of the given class.
		assertEquals(value, ((Page) host.current()).getString(key));
	}

	@Test
	public void aRecommendedKindFromIndexShowsItsItemsAndACardOpensDetail() {
		// Index is opened with a null intent, unlike the open helper, which builds one.
		Host host = Host.open(Index.class, null).settle(5000);
		host.clickText("珠宝/翡翠");
		assertOpened(host, Recomm.class, "kind", "10");
		assertTrue(host.text().contains("满绿翡翠戒面"));
		assertFalse(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
		host.clickText("满绿翡翠戒面");
		assertOpened(host, Detail.class, "id", "114");
	}

	@Test
	public void recommendationsPageOnOverScroll() {
		Store store = StandIn.store();
		synchronized (store) {
			long now = System.currentTimeMillis();
			for (int n = 1; n <= 8; n++) {
				Store.Item i = new Store.Item();
				i.id = 900 + n;
				i.name = "推荐拍品" + n;
				i.seller = 82023;
				i.kind = 6;
				i.basePrice = 100;
				i.start = now - 3600000;
				// Each end lies ten days plus n minutes ahead, so the eight items end one minute
				// apart in order of n. The first screen shows item 6 but not item 8.
				i.end = now + 10 * 86400000L + n * 60000;
				i.recommend = true;
				store.items.put(i.id, i);
			}
		}
		Host host = open(Recomm.class);
		assertTrue(host.text().contains("推荐拍品6"));
		assertFalse(host.text().contains("推荐拍品8"));
		// Pulling past the end of main_scroll must load more, which brings in both item 8 and an
		// item from the Store's starting data.
		Browsing.pullUp(host, "main_scroll");
		assertTrue(host.text().contains("推荐拍品8") && host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	@Test
	public void theRankingListsTheMostFollowedAndARowOpensDetail() {
		Store store = StandIn.store();
		synchronized (store) {
			// The angle brackets in the name must come through as plain text in the ranking.
			store.items.get(114).name = "满绿翡翠戒面<A货>";
		}
		Host host = open(RanklistItems.class);
		String text = host.text();
		// Position in the text stands for rank, so the first name must come before the second.
		assertTrue(text.indexOf("清乾隆青花缠枝莲纹赏瓶") < text.indexOf("和田白玉籽料福寿如意牌"));
		assertTrue(text.contains("3 人关注"));
		assertTrue(text.contains("满绿翡翠戒面<A货>"));
		host.clickText("和田白玉籽料福寿如意牌");
		assertOpened(host, Detail.class, "id", "102");
	}

	@Test
	public void sceneItemsShowsTheSceneAndItsItemsAndFollowsIt() throws Exception {
		Browsing.login(10002);
		Host host = open(SceneItems.class, "sceneid", "204");
		String text = host.text();
		assertTrue(text.contains("古韵斋珠宝翡翠专拍") && text.contains("卖家：古韵斋") && text.contains("成交数：0"));
		assertTrue(text.contains("满绿翡翠戒面") && text.contains("南红玛瑙手串"));
		assertFalse(text.contains("冰种翡翠"));
		host.click(Element.getById("attention_scene").getView());
		Store store = StandIn.store();
		synchronized (store) {
			assertTrue(store.follow(10002, 3, 204) != null);
		}
		host.clickText("南红玛瑙手串");
		assertOpened(host, Detail.class, "id", "115");
	}

	@Test
	public void sceneItemsClosesItsLoadingMask() {
		open(SceneItems.class, "sceneid", "204");
		// isShown is false when the mask or any ancestor is hidden or detached, so the mask must
		// be gone once the page has settled.
		assertFalse(Element.getById("mask-layer").getView().isShown());
	}

	@Test
	public void theCategoryGridFromTheNavOpensTheListOfAKind() {
		Host host = Host.open(Index.class, null).settle(5000);
		host.click(Element.getById("main_nav_href3").getView());
		assertTrue(host.current() instanceof MainKind);
		host.clickText("钱币");
		assertOpened(host, List.class, "kind", "8");
		String text = host.text();
		assertTrue(text.contains("光绪元宝") && text.contains("袁大头"));
		assertFalse(text.contains("清乾隆"));
	}

	@Test
	public void hotScenesListTheRunningSessionsAndOneOpensItsItems() {
		Host host = open(Hotscene.class);
		assertTrue(host.text().contains("博宝书画预展专场") && host.text().contains("古韵斋珠宝翡翠专拍"));
		assertFalse(host.text().contains("官方钱币邮品专场"));
		host.clickText("博宝书画预展专场");
		assertOpened(host, List.class, "sceneid", "202");
		assertTrue(host.text().contains("启功行书七言联"));
	}
}
