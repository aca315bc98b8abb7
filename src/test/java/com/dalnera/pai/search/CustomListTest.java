package com.dalnera.pai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.open;
import static com.dalnera.pai.Browsing.pullUp;

import com.dalnera.pai.Detail;
import com.dalnera.pai.SalerItems;
import com.dalnera.pai.SceneDetail;
import com.dalnera.pai.SearchKeyword;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** The Gen-B result list, opened by its page:// URL: keyword, sort, filter panel, paging, redirects. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void aKeywordShowsItsItemsAndAnItemOpensDetail() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠");
		assertEquals("翡翠", ((Span) Element.getById("search_key")).getText());
		// The keyword is sent in k URL-encoded as UTF-8, so a non-ASCII keyword appears
		// percent-encoded in the request.
		assertTrue(lastRequest("act=14").contains("k=%E7%BF%A1%E7%BF%A0"));
		String text = host.text();
		assertTrue(text.contains("满绿翡翠戒面"));
		assertTrue(text.contains("冰种翡翠平安扣吊坠"));
		assertTrue(text.contains("已成交"));
		// Only items matching the keyword are listed. The agate bracelet does not match, so it
		// must be absent.
		assertFalse(text.contains("南红玛瑙手串"));
		host.clickText("满绿翡翠戒面");
		assertTrue(host.current() instanceof Detail);
		assertEquals("114", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void aSortTabSearchesAgainInItsOrder() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠");
		// o_1 is the tab that sends o=1. In that order the ring comes before the pendant.
		host.click(Element.getById("o_1").getView());
		assertTrue(lastRequest("act=14").endsWith("&o=1"));
		String text = host.text();
		assertTrue(text.indexOf("满绿翡翠戒面") < text.indexOf("冰种翡翠平安扣吊坠"));
	}

	@Test
	public void theFilterPanelsChipsAndResetSearchAgain() throws Exception {
		// The page is opened with both a keyword and kind=10, so the panel lists the keyword as a
		// chip. sel_0 is that chip, and tapping it drops the keyword: only kind=10 is sent, and a
		// non-matching item now shows.
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠&kind=10");
		host.click(Element.getById("nav_filter").getView());
		assertTrue(Element.getById("filter_more").getView().isShown());
		assertTrue(host.text().contains("关键词:翡翠"));
		host.click(Element.getById("sel_0").getView());
		assertTrue(lastRequest("act=14").endsWith("act=14&kind=10"));
		assertTrue(host.text().contains("南红玛瑙手串"));

		host.click(Element.getById("nav_filter").getView());
		// Reset clears every condition. The bare act=14 request is sent, the field goes back to
		// its default text, the panel is removed and the full list shows.
		host.click(Element.getById("filter_reset").getView());
		assertTrue(StandIn.store().requests.contains("api.example /zxp/new/i.php?act=14"));
		assertEquals("搜索", ((Span) Element.getById("search_key")).getText());
		assertTrue(Element.getById("filter_more") == null);
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}

	@Test
	public void oneBackAfterTheLoadClosesThePage() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=翡翠");
		// Once the first load has settled, a single back closes the whole page.
		host.back();
		assertTrue(host.current() == null);
	}

	@Test
	public void pullingPastTheBottomAppendsTheNextPage() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList");
		assertFalse(host.text().contains("民国线装《红楼梦》一函"));
		// The pull-up asks for p=2 and appends it to page one, and the counter reads 2/2. A
		// further pull finds nothing past page 2 and only toasts.
		pullUp(host, "main_scroll");
		assertTrue(lastRequest("act=14").endsWith("&p=2"));
		String text = host.text();
		assertTrue(text.contains("民国线装《红楼梦》一函"));
		assertTrue(text.contains("满绿翡翠戒面"));
		assertEquals("2/2", ((Span) Element.getById("cur_page_num")).getText());
		pullUp(host, "main_scroll");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFilterWithoutResultsAfterTwoPagesHasNoMorePages() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList");
		host.click(Element.getById("nav_filter").getView());
		((Select) Element.getById("select_kind")).setSelection(1);
		((Select) Element.getById("select_state")).setSelection(1);
		host.click(Element.getById("filter_ok").getView());
		assertTrue(host.text().contains("暂无相关结果，点击查看所有拍品！"));
		assertEquals("1/1", ((Span) Element.getById("cur_page_num")).getText());
		pullUp(host, "main_scroll");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		assertFalse(host.text().contains("民国线装《红楼梦》一函"));
	}

	@Test
	public void aTagGroupOfALaterResultIsSentByTheFilter() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?area=570");
		host.click(Element.getById("nav_filter").getView());
		// Dropping the area chip runs a new search. The reopened panel then offers tag group
		// dytag_2 from that later result, and its option 1 is sent as tag=21.
		host.click(Element.getById("sel_0").getView());
		host.click(Element.getById("nav_filter").getView());
		((Select) Element.getById("dytag_2")).setSelection(1);
		host.click(Element.getById("filter_ok").getView());
		assertTrue(StandIn.store().requests.contains("api.example /zxp/new/i.php?act=14&tag=21"));
	}

	@Test
	public void aSortTabTappedWhileTheFilterSearchRunsDoesNotDoubleTheList() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?kind=8");
		host.click(Element.getById("nav_filter").getView());
		// performClick starts the filter search without settling, so the sort tab is tapped while
		// that search is still running. The coin must then appear exactly once, meaning its first
		// and last index in the page text are equal.
		Element.getById("filter_ok").getView().performClick();
		host.click(Element.getById("o_1").getView());
		String text = host.text();
		assertTrue(text.contains("光绪元宝库平七钱二分"));
		assertEquals(text.indexOf("光绪元宝库平七钱二分"), text.lastIndexOf("光绪元宝库平七钱二分"));
	}

	@Test
	public void aSceneOrASellerGoesToItsOwnPageAndTheSearchFieldToSearchKeyword() throws Exception {
		// A sceneid or uid in the URL sends the page on to SceneDetail or SalerItems instead of
		// showing the list.
		assertTrue(open("page://com.dalnera.pai.search.CustomList?sceneid=201").current() instanceof SceneDetail);
		assertTrue(open("page://com.dalnera.pai.search.CustomList?uid=82200").current() instanceof SalerItems);
		Host host = open("page://com.dalnera.pai.search.CustomList?kind=10");
		// With only kind=10, the field shows the category label, and tapping the field opens
		// SearchKeyword.
		assertEquals("类别: 珠宝/翡翠", ((Span) Element.getById("search_key")).getText());
		host.click(Element.getById("search_key").getView());
		assertTrue(host.current() instanceof SearchKeyword);
	}

	@Test
	public void noResultLinksToTheWholeList() throws Exception {
		Host host = open("page://com.dalnera.pai.search.CustomList?k=不存在的东西");
		// The no-result notice links to a CustomList with no conditions, and that list includes
		// the vase.
		host.clickText("暂无相关结果，点击查看所有拍品！");
		assertTrue(host.current() instanceof CustomList);
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
	}
}
