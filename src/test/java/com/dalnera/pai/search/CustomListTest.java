package com.dalnera.pai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.pai.Detail;
import com.dalnera.pai.SalerItems;
import com.dalnera.pai.SceneDetail;
import com.dalnera.pai.SearchKeyword;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The Gen-B result list, opened by its page:// URL: keyword, sort, filter panel, paging, redirects. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/** Opens a page:// URL as PageManager does: the query's pairs become the page's string extras. */
	static Host open(String url) throws Exception {
		Schema.Uri uri = Schema.parse(url);
		Class<? extends android.app.Activity> cls = Class.forName(uri.getPath()).asSubclass(android.app.Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (Map.Entry<String, String> e : uri.getParameters().entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		return Host.open(cls, intent).settle(5000);
	}

	/** The last request to the stand-in that holds the given text. */
	static String lastRequest(String part) {
		Store store = StandIn.store();
		synchronized (store) {
			for (int i = store.requests.size() - 1; i >= 0; i--) {
				if (store.requests.get(i).contains(part)) {
					return store.requests.get(i);
				}
			}
		}
		return "";
	}

	/** A finger pulling the scrolled-to-the-end list up past its bottom. */
	static void pullUp(Host host, String id) {
		Div list = (Div) Element.getById(id);
		list.scrollToBottom();
		host.settle(500);
		View v = list.getView();
		float x = v.getWidth() / 2f, y0 = v.getHeight() - 10, y1 = 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
		host.settle(5000);
	}

	@Test
	public void aKeywordShowsItsItemsAndAnItemOpensDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠");
		assertEquals("翡翠", ((Span) Element.getById("search_key")).getText());
		assertTrue(lastRequest("act=14").contains("k=%E7%BF%A1%E7%BF%A0"));
		String text = host.text();
		assertTrue(text.contains("满绿翡翠戒面"));
		assertTrue(text.contains("冰种翡翠平安扣吊坠"));
		assertTrue(text.contains("已成交"));
		assertFalse(text.contains("南红玛瑙手串"));
		host.clickText("满绿翡翠戒面");
		assertTrue(host.current() instanceof Detail);
		assertEquals("114", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void aSortTabSearchesAgainInItsOrder() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠");
		host.click(Element.getById("o_1").getView());
		assertTrue(lastRequest("act=14").endsWith("&o=1"));
		String text = host.text();
		assertTrue(text.indexOf("满绿翡翠戒面") < text.indexOf("冰种翡翠平安扣吊坠"));
	}

	@Test
	public void theFilterPanelsChipsAndResetSearchAgain() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠&kind=10");
		host.click(Element.getById("nav_filter").getView());
		assertTrue(Element.getById("filter_more").getView().isShown());
		assertTrue(host.text().contains("关键词:翡翠"));
		host.click(Element.getById("sel_0").getView());
		assertTrue(lastRequest("act=14").endsWith("act=14&kind=10"));
		assertTrue(host.text().contains("南红玛瑙手串"));

		host.click(Element.getById("nav_filter").getView());
		host.click(Element.getById("filter_reset").getView());
		assertTrue(StandIn.store().requests.contains("api.example /zxp/new/i.php?act=14"));
		assertEquals("搜索", ((Span) Element.getById("search_key")).getText());
		assertTrue(Element.getById("filter_more") == null);
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	@Test
	public void pullingPastTheBottomAppendsTheNextPage() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList");
		assertFalse(host.text().contains("民国线装《红楼梦》一函"));
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=14").endsWith("&p=2"));
		String text = host.text();
		assertTrue(text.contains("民国线装《红楼梦》一函"));
		assertTrue(text.contains("满绿翡翠戒面"));
		assertEquals("2/2", ((Span) Element.getById("cur_page_num")).getText());
		pullUp(host, "main_scroll");
		assertEquals("没有更多了...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSceneOrASellerGoesToItsOwnPageAndTheSearchFieldToSearchKeyword() throws Exception {
		assertTrue(open("page://com.dalnera.pai.search.CustomList?sceneid=201").current() instanceof SceneDetail);
		assertTrue(open("page://com.dalnera.pai.search.CustomList?uid=82200").current() instanceof SalerItems);
		Host host = open("page://com.dalnera.pai.search.CustomList?kind=10");
		assertEquals("类别: 珠宝/翡翠", ((Span) Element.getById("search_key")).getText());
		host.click(Element.getById("search_key").getView());
		assertTrue(host.current() instanceof SearchKeyword);
	}

	@Test
	public void noResultLinksToTheWholeList() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=不存在的东西");
		host.clickText("暂无相关结果，点击查看所有拍品！");
		assertTrue(host.current() instanceof CustomList);
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}
}
