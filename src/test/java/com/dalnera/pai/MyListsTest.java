/*
 * Tests the lists the server keeps for a user: bids, followed items, scenes, sellers and tags, and
 * comments. Each test works as its own user ME, added to the reset store and logged in by setUp.
 * Records come either from did, which sends requests as the app would, or straight from the store,
 * as in elevenOfEach. Pages are then checked through row counts, the order of names in their text,
 * dialogs and toasts, and the store's follow records. The paging tests use the store's failOnce
 * set to make a single page request fail.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dalnera.pai.search.List;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The "my" lists the server keeps: bids, followed items/scenes/sellers/tags, comments. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	/** A user of this test only, so the lists hold just what it does here. */
	static final int ME = 10009;

	/**
	 * Runs after start and reset, so ME is added to a freshly reset store each time with a deposit
	 * of 500. Browsing.login then makes ME the user of every page the test opens.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		Store st = StandIn.store();
		synchronized (st) {
			Store.User u = new Store.User();
			u.id = ME;
			u.name = "zhaoliu";
			u.deposit = new BigDecimal("500");
			st.users.put(ME, u);
		}
		Browsing.login(ME);
	}

	/** What a user did, sent to the stand-in as the app's own calls send it. */
	static void did(int uid, String query) throws Exception {
		// The user id is appended after the query. An answer containing an error key fails the
		// test, with the answer as the message, so a refused setup request shows up here rather
		// than as a wrong list later.
		String answer = Browsing.get("http://auction.example/zxp/new/i.php?" + query + "&uid=" + uid);
		assertFalse(answer, answer.contains("\"error\""));
	}

	static String name(int item) {
		// Reads under the store's lock, like every store access in these tests.
		synchronized (StandIn.store()) {
			return StandIn.store().items.get(item).name;
		}
	}

	static void assertInOrder(String text, String... parts) {
		// Builds one pattern from the parts, each quoted literally and joined by .*, with (?s) so
		// .* crosses the newlines of the page text. For example, parts A and B give
		// (?s).*\QA\E.*\QB\E.*, which matches only when A comes before B.
		String re = "(?s).*";
		for (String p : parts) {
			re += Pattern.quote(p) + ".*";
		}
		assertTrue(text, text.matches(re));
	}

	/** Confirms the latest dialog and lets the app run. */
	static void confirmLatest(Host host) {
		// The dialog to confirm must be the latest one. The 5000 settle leaves time for the
		// request the confirm starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(5000);
	}

	static int rows(String list) {
		return Element.getById(list).getChildren().size();
	}

	/**
	 * Returns null when ME has no follow of this type for this object, and the delete checks rely
	 * on that.
	 */
	static Store.Follow follow(int type, int obj) {
		synchronized (StandIn.store()) {
			return StandIn.store().follow(ME, type, obj);
		}
	}

	/** Deletes the row of a follow through its delete icon and the confirm, then checks both ends. */
	static void deleteFollow(Host host, String list, int type, int obj) {
		// The id is read before deleting, because afterwards follow returns null.
		int id = follow(type, obj).id;
		host.click(Element.getById("del_attention_" + id).getView());
		assertEquals("是否真的要删除这条关注记录？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmLatest(host);
		// Both the row att_<id> and the store record must be gone, with one row left, since
		// callers start with two.
		assertNull(Element.getById("att_" + id));
		assertEquals(1, rows(list));
		assertNull(follow(type, obj));
	}

	@Test
	public void bidItemsShowWhereIWinAndWhereILostNewestFirst() throws Exception {
		// ME bids on 104 and then on 101, after which user 10003 bids 1400 on 101, above ME's
		// 1300. So ME has lost 101 and leads on 104, and 101, bid on last, is listed first.
		did(ME, "act=24&bk=bid&id=104&bid_price=320");
		did(ME, "act=24&bk=bid&id=101&bid_price=1300");
		did(10003, "act=24&bk=bid&id=101&bid_price=1400");
		Host host = Host.open(MyBidItems.class, null).settle(5000);
		assertEquals(2, rows("my_bid_items"));
		assertInOrder(host.text(), name(101), "我输了", name(104), "我赢了");
		host.clickText(name(104));
		assertTrue(host.current() instanceof Detail);
		assertEquals("104", ((Page) host.current()).getString("id"));
	}

	@Test
	public void theTabsMoveBetweenBidFollowedAndCommentedItems() {
		// Each tab replaces the current page rather than stacking on it, so a single back after
		// three switches leaves no page.
		Host host = Host.open(MyBidItems.class, null).settle(5000);
		host.click(Element.getById("goto_atts").getView());
		assertTrue(host.current() instanceof MyAttentionItems);
		host.click(Element.getById("goto_msgs").getView());
		assertTrue(host.current() instanceof MyMessageItems);
		host.click(Element.getById("goto_bids").getView());
		assertTrue(host.current() instanceof MyBidItems);
		host.back();
		assertNull(host.current());
	}

	@Test
	public void followedItemsListNewestFirstOpenDetailAndDelete() throws Exception {
		// Follows items 101 and then 102, so 102 is listed first. These rows delete with follow
		// type 2.
		did(ME, "act=11&id=101");
		did(ME, "act=11&id=102");
		Host host = Host.open(MyAttentionItems.class, null).settle(5000);
		assertEquals(2, rows("my_attentions_items"));
		assertInOrder(host.text(), name(102), name(101));
		deleteFollow(host, "my_attentions_items", 2, 102);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		host.clickText(name(101));
		assertEquals("101", ((Page) host.current()).getString("id"));
	}

	@Test
	public void followedScenesListOpenTheSceneAndDelete() throws Exception {
		did(ME, "act=12&id=201");
		did(ME, "act=12&id=203");
		// Scene titles are read from the store rather than written out. Scene 203 was followed
		// last, so its title comes first. A scene row opens List with its id in sceneid, and these
		// rows delete with type 3.
		Host host = Host.open(MyAttentionScenes.class, null).settle(5000);
		assertEquals(2, rows("my_attention_scenes"));
		String first, second;
		synchronized (StandIn.store()) {
			first = StandIn.store().scenes.get(203).title;
			second = StandIn.store().scenes.get(201).title;
		}
		assertInOrder(host.text(), first, second);
		deleteFollow(host, "my_attention_scenes", 3, 203);
		host.clickText(second);
		assertTrue(host.current() instanceof List);
		assertEquals("201", ((Page) host.current()).getString("sceneid"));
	}

	@Test
	public void followedSellersListOpenTheSellerAndDeleteTheRowNotAChip() throws Exception {
		// Seller rows delete with type 1. This page reports the result in a dialog rather than a
		// toast, and that dialog is dismissed before the remaining row is clicked, which opens
		// List filtered by uid.
		did(ME, "act=10&duid=82023");
		did(ME, "act=10&duid=82100");
		Host host = Host.open(MyAttentionUsers.class, null).settle(5000);
		assertEquals(2, rows("my_attention_users"));
		assertInOrder(host.text(), "博宝艺术馆", "官方拍卖行");
		deleteFollow(host, "my_attention_users", 1, 82100);
		assertEquals("取消关注成功", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		host.clickText("官方拍卖行");
		assertTrue(host.current() instanceof List);
		assertEquals("82023", ((Page) host.current()).getString("uid"));
	}

	@Test
	public void commentedItemsShowMyCommentsNewestFirstAndOpenDetail() throws Exception {
		// Sends two comments URL-encoded in msg. The one on 102 was sent last, so it is listed
		// first, each row with its text.
		did(ME, "act=26&sid=101&msg=%E5%BA%95%E6%AC%BE%E6%B8%85%E6%A5%9A");
		did(ME, "act=26&sid=102&msg=%E7%8E%89%E8%B4%A8%E5%A5%BD");
		Host host = Host.open(MyMessageItems.class, null).settle(5000);
		assertEquals(2, rows("my_message_items"));
		assertInOrder(host.text(), name(102), "玉质好", name(101), "底款清楚");
		host.clickText(name(101));
		assertTrue(host.current() instanceof Detail);
		assertEquals("101", ((Page) host.current()).getString("id"));
	}

	@Test
	public void followedTagsUnfollowAndFollowAgain() throws Exception {
		// Each followed tag shows the subscribed mark, and tag 12, followed last, comes first.
		did(ME, "act=13&id=11");
		did(ME, "act=13&id=12");
		Host host = Host.open(MyAttentionTags.class, null).settle(5000);
		assertEquals(2, rows("tag_list"));
		assertInOrder(host.text(), "粉彩", "已订", "青花", "已订");
		int id = follow(4, 11).id;
		// Clicking att_<id> toggles the follow in place: the first click removes the record and
		// sets the span text back, and the second click creates a new follow from the same
		// element.
		host.click(Element.getById("att_" + id).getView());
		assertNull(follow(4, 11));
		assertEquals("订阅", ((Span) Element.getById("spn_" + id)).getText());
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		host.click(Element.getById("att_" + id).getView());
		assertTrue(follow(4, 11) != null);
		assertEquals("订阅标签成功", ShadowToast.getTextOfLatestToast());
		host.clickText("粉彩");
		assertTrue(host.current() instanceof TagDetail);
		assertEquals("12", ((Page) host.current()).getString("tag"));
	}

	@Test
	public void followedItemAndSceneTitlesWithMarkupCharactersShowAsText() throws Exception {
		synchronized (StandIn.store()) {
			// Names containing markup and quotes must appear verbatim in the page text, so the
			// rows have to show them as text.
			StandIn.store().items.get(101).name = "青花<b>梅瓶</b> 'A'";
			StandIn.store().scenes.get(201).title = "春拍<b>精品</b>专场";
		}
		did(ME, "act=11&id=101");
		did(ME, "act=12&id=201");
		Host host = Host.open(MyAttentionItems.class, null).settle(5000);
		assertEquals(1, rows("my_attentions_items"));
		assertTrue(host.text(), host.text().contains("青花<b>梅瓶</b> 'A'"));
		host = Host.open(MyAttentionScenes.class, null).settle(5000);
		assertEquals(1, rows("my_attention_scenes"));
		assertTrue(host.text(), host.text().contains("春拍<b>精品</b>专场"));
	}

	/** Eleven bids, comments and follows of each kind for ME, so that every list has a second page. */
	static void elevenOfEach() {
		// Eleven records of each kind, with times 0 to 10, fill a first page of ten and leave one
		// for page 2. objs is indexed by follow type 1 to 4, with slot 0 unused. Sellers cycle
		// through three ids, items run from 101 to 111, scenes cycle from 201 to 204 and tags
		// through eight ids. For example, k = 5 gives seller 82200, item 106, scene 202 and tag
		// 23.
		Store st = StandIn.store();
		synchronized (st) {
			for (int k = 0; k < 11; k++) {
				Store.Bid b = new Store.Bid();
				b.id = st.nextId(); b.item = 101 + k; b.user = ME; b.price = 99999; b.time = k;
				st.bids.add(b);
				Store.Comment c = new Store.Comment();
				c.id = st.nextId(); c.item = 101 + k; c.user = ME; c.content = "c" + k; c.time = k;
				st.comments.add(c);
				int[] objs = { 0, new int[] { 82023, 82100, 82200 }[k % 3], 101 + k, 201 + k % 4, new int[] { 11, 12, 41, 21, 22, 23, 31, 32 }[k % 8] };
				for (int t = 1; t <= 4; t++) {
					Store.Follow f = new Store.Follow();
					f.id = st.nextId(); f.user = ME; f.type = t; f.obj = objs[t]; f.time = k;
					st.follows.add(f);
				}
			}
		}
	}

	@Test
	public void everyListLoadsItsNextPageOnAPullAndThenSaysThereIsNoMore() {
		elevenOfEach();
		Object[][] screens = { { MyBidItems.class, "my_bid_items" }, { MyAttentionItems.class, "my_attentions_items" },
				{ MyAttentionScenes.class, "my_attention_scenes" }, { MyAttentionUsers.class, "my_attention_users" },
				{ MyMessageItems.class, "my_message_items" }, { MyAttentionTags.class, "tag_list" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Host host = Host.open((Class<? extends Page>) s[0], null).settle(5000);
			assertEquals(s[1].toString(), 10, rows((String) s[1]));
			// The first pull on top_page adds the eleventh row. A further pull finds nothing and
			// says so in a toast.
			Browsing.pullUp(host, "top_page");
			assertEquals(s[1].toString(), 11, rows((String) s[1]));
			// Resets the toast record so the check after the next pull cannot read an older toast.
			ShadowToast.reset();
			Browsing.pullUp(host, "top_page");
			assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aFollowListWhoseNextPageFailedClosesItsMaskAndGetsThatPageOnTheNextPull() {
		elevenOfEach();
		Object[][] screens = { { MyAttentionItems.class, "my_attentions_items", "act=7&t=2" },
				{ MyAttentionScenes.class, "my_attention_scenes", "act=7&t=3" },
				{ MyAttentionUsers.class, "my_attention_users", "act=7&t=1" }, { MyAttentionTags.class, "tag_list", "act=7&t=4" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Host host = Host.open((Class<? extends Page>) s[0], null).settle(5000);
			synchronized (StandIn.store()) {
				// The key is the page-2 request of the list, with its parameters in this order,
				// for example act=7&t=2&r=2&uid=10009&p=2 for items. failOnce makes only that
				// request fail, so the next pull gets page 2.
				StandIn.store().failOnce.add(s[2] + "&r=2&uid=" + ME + "&p=2");
			}
			Browsing.pullUp(host, "top_page");
			assertEquals(s[1].toString(), 10, rows((String) s[1]));
			// After the failure the list keeps ten rows and mask-layer is hidden again. The error
			// dialog is dismissed before the retry.
			assertFalse(s[1].toString(), Element.getById("mask-layer").getView().isShown());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			Browsing.pullUp(host, "top_page");
			assertEquals(s[1].toString(), 11, rows((String) s[1]));
		}
	}

	@Test
	public void eachListShowsItsEmptyNoteAndLoggedOutItsLoginTip() {
		Object[][] screens = { { MyBidItems.class, "看来我从没有参与过出价" }, { MyAttentionItems.class, "看来我还没关注过拍品" },
				{ MyAttentionScenes.class, "看来我还没关注过专场" }, { MyAttentionUsers.class, "看来还没有值的我关注的人" },
				{ MyMessageItems.class, "暂无留言" }, { MyAttentionTags.class, "暂无订阅" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Host host = Host.open((Class<? extends Page>) s[0], null).settle(5000);
			assertTrue(host.text(), host.text().contains((String) s[1]));
		}
		// When logged out, every page shows only the login toast and never its empty note.
		Global.logout();
		for (Object[] s : screens) {
			ShadowToast.reset();
			@SuppressWarnings("unchecked")
			Host host = Host.open((Class<? extends Page>) s[0], null).settle(5000);
			assertEquals("你尚未登陆，请登陆后再查看", ShadowToast.getTextOfLatestToast());
			assertFalse(host.text().contains((String) s[1]));
		}
	}

	@Test
	public void anExpiredSessionTellsTheLoadFailed() {
		synchronized (StandIn.store()) {
			// Clearing the sessions keeps the app's login while the server no longer knows it. The
			// page shows the server's refusal, with the exception text, in its load-failed dialog.
			StandIn.store().sessions.clear();
		}
		Host.open(MyMessageItems.class, null).settle(5000);
		assertEquals("载入失败!java.lang.Exception: 您还没有登录，请先登录",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
