/*
 * Robolectric tests of the item detail page against the StandIn Store, which is reset before each
 * test. Most tests open Detail with an id extra and click elements by id. They read the outcome
 * from the screen text, the latest toast, the latest AlertDialog or the Store. Dialog flows always
 * go through confirm, which presses the positive button and settles, so that dialogText then reads
 * whatever dialog the press led to.
 */
package com.dalnera.pai;

import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Gallery;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Textarea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Item detail: the item, its pictures, bidding, buying, bids, comments, following, history, share. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	static Host open(Class<? extends android.app.Activity> page, String id) {
		// The id is passed as a String extra, in the form the page reads it back with getString.
		return Host.open(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("id", id)).settle(5000);
	}

	static void confirm(Host host) {
		// Throws NullPointerException when no dialog has been shown. The settle lets the request
		// the confirmation sends, and any dialog or page it opens, run before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(10000);
	}

	static String dialogText() {
		// The latest dialog may be one shown before the last action, so callers read it right
		// after the step that should open a new one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(Host host, String id) {
		host.click(Element.getById(id).getView());
	}

	@Test
	public void anItemShowsItsPicturesPricesBidsAndCommentsAndCountsTheView() {
		Host host = open(Detail.class, "101");
		String text = host.text();
		for (String s : new String[] { "清乾隆青花缠枝莲纹赏瓶", "￥1200", "￥1000", "￥100", "平邮:20 普通快递:30", "官方拍卖行",
				"官方精品瓷器玉器专场", "完好无损", "领先\nwangwu\n￥1200", "底款清晰，可放心竞拍。", "1300" }) {
			assertTrue(s, text.contains(s));
		}
		// (?s) lets .* cross the newlines between the page's texts, so the countdown text may sit
		// anywhere on the page.
		assertTrue(text.matches("(?s).*\\d+天\\d+小时\\d+分\\d+秒.*"));
		// Opening the page must have sent act=36 with the item's id; lastRequest returns "" when
		// no such request was sent.
		assertFalse(lastRequest("act=36&id=101").isEmpty());
	}

	@Test
	public void theDetailsToggleAndTheSellerAndSceneLinks() {
		Host host = open(Detail.class, "101");
		click(host, "show_item_info");
		assertTrue(host.text().contains("器型端庄，青花发色浓艳。\n底书六字篆书款。"));
		click(host, "saler_all_item_info");
		assertTrue(host.current() instanceof com.dalnera.pai.search.List);
		assertEquals("82023", host.current().getIntent().getStringExtra("uid"));
		// The seller link left Detail, so the page is opened again before the scene link is tried.
		host = open(Detail.class, "101");
		click(host, "goto_scene");
		assertEquals("201", host.current().getIntent().getStringExtra("sceneid"));
	}

	@Test
	public void aPictureOpensTheGalleryWithTheTextAndItsClose() {
		Host host = open(Detail.class, "101");
		Element show = Element.getById("item_imgs").getChildren().getLast();
		host.click(show.getChildren().get(0).getView());
		assertTrue(host.current() instanceof Gallery);
		// Gallery must receive all three pictures, along with a caption made of the item name and
		// the start price.
		assertEquals(3, Element.getById("gallery_pictures").getChildren().size());
		assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶\n\n起拍价: 1000 元"));
		click(host, "gallery_close");
		assertTrue(host.current() instanceof Detail);
	}

	@Test
	public void theBidPanelStepsByTheIncrementNeverBelowTheNextBid() {
		Host host = open(Detail.class, "101");
		Input price = (Input) Element.getById("bid_price");
		// The next allowed bid is 1300 and the step is 100. Two adds give 1500 and a sub gives
		// 1400; two more subs stop at 1300 with the minimum toast. An empty field jumps to 1300 on
		// add, not to 100.
		click(host, "btn_add");
		click(host, "btn_add");
		assertEquals("1500", price.getValue());
		click(host, "btn_sub");
		assertEquals("1400", price.getValue());
		click(host, "btn_sub");
		click(host, "btn_sub");
		assertEquals("1300", price.getValue());
		assertEquals("已到达最小加价金额", ShadowToast.getTextOfLatestToast());
		price.setText("");
		click(host, "btn_add");
		assertEquals("1300", price.getValue());
	}

	@Test
	public void aBidAboveThePriceIsAcceptedAndShowsInTheListAndThePrice() throws Exception {
		login(10001);
		Host host = open(Detail.class, "101");
		// With nothing typed, bid_now offers the next allowed bid of 1300. Confirming it makes the
		// logged-in user the leader while the price is still below the reserve.
		click(host, "bid_now");
		assertEquals("确认以 1300 元竞价？", dialogText());
		confirm(host);
		assertEquals("出价成功，您当前是最高出价者，出价 1300 元", dialogText());
		assertTrue(host.text().contains("当前价：\n尚未达到保留价\n￥1300"));
		assertTrue(host.text().contains("领先\nzhangsan\n￥1300"));
	}

	@Test
	public void refusedBidsShowThePagesMessagesAndLeadToDepositOrHelp() throws Exception {
		login(10001);
		Host host = open(Detail.class, "101");
		((Input) Element.getById("bid_price")).setText("1000");
		// top_bid_now reads the same bid_price field as bid_now. A typed 1000, below the 1300
		// minimum, is refused only after confirming.
		click(host, "top_bid_now");
		confirm(host);
		assertEquals("出价不能低于当前最低可出价 1300 元", dialogText());

		((Input) Element.getById("bid_price")).setText("4000");
		// 4000 is more than user 10001's deposit covers. Confirming that message opens the help
		// page in Explorer at its bid anchor.
		click(host, "bid_now");
		confirm(host);
		assertEquals("您的可用出价保证金额不足以参与此拍品的竞拍", dialogText());
		confirm(host);
		assertTrue(host.current() instanceof Explorer);
		assertTrue(host.current().getIntent().getStringExtra("url").endsWith("app_help.html?fp=com.bobao.paimai#bid"));

		// Logging in again switches the user to 10002, who has paid no deposit, so the refusal
		// leads to MyDeposit instead.
		login(10002);
		host = open(Detail.class, "101");
		click(host, "bid_now");
		confirm(host);
		assertTrue(dialogText().startsWith("您还没有缴纳出价保证金"));
		confirm(host);
		assertTrue(host.current() instanceof MyDeposit);
	}

	@Test
	public void loggedOutBiddingShowsTheLoginTip() {
		Host host = open(Detail.class, "101");
		click(host, "bid_now");
		assertEquals("登陆后才能出价", ShadowToast.getTextOfLatestToast());
		// A bid while logged out stops at a toast, and no confirmation dialog is ever created.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buyNowWithTheTogglesCreatesAnOrderThatOrderShows() throws Exception {
		login(10001);
		Host host = open(Detail.class, "115");
		click(host, "is_auto_bid");
		click(host, "is_anony_bid");
		Store st = StandIn.store();
		synchronized (st) {
			// With act=24&bk=buy in failOnce, the first buy must end in the busy message and a
			// repeat must go through.
			st.failOnce.add("act=24&bk=buy");
		}
		click(host, "buy_now");
		confirm(host);
		assertEquals("服务器忙，请稍后再试", dialogText());
		click(host, "buy_now");
		assertEquals("确认以1500元直接购买此拍品？", dialogText());
		confirm(host);
		// Both toggles must reach the buy request as auto_bid=1 and anony_bid=1.
		assertFalse(lastRequest("act=24&bk=buy&id=115&auto_bid=1&anony_bid=1").isEmpty());
		assertEquals("一口价购买成功，点击继续完成下单？", dialogText());
		confirm(host);
		assertTrue(host.current() instanceof Order);
		assertTrue(host.text().contains("南红玛瑙手串"));
		assertTrue(host.text().contains("未下单"));
	}

	@Test
	public void theBidListRefreshesAndShowsMore() {
		Host host = open(Detail.class, "101");
		Store st = StandIn.store();
		synchronized (st) {
			for (int k = 0; k < 4; k++) {
				Store.Bid b = new Store.Bid();
				// The four bids are 1300, 1400, 1500 and 1600, alternating between users 10003 and
				// 10002. The 1600 by 10002 therefore leads, and zhangsan's 1100 drops out of the
				// short list until view_more expands it.
				b.id = st.nextId(); b.item = 101; b.user = 10003 - k % 2; b.price = 1300 + 100 * k; b.time = System.currentTimeMillis();
				st.bids.add(b);
			}
		}
		click(host, "refresh_bid_list");
		assertTrue(host.text().contains("领先\nlisi\n￥1600"));
		assertFalse(host.text().contains("zhangsan\n￥1100"));
		click(host, "view_more");
		assertTrue(host.text().contains("收起更多出价>>"));
		assertTrue(host.text().contains("zhangsan\n￥1100"));
	}

	@Test
	public void aPostedCommentAppears() throws Exception {
		login(10001);
		Host host = open(Detail.class, "101");
		click(host, "want_pub_comment");
		((Textarea) Element.getById("comment_pmsg")).setText("请问有证书吗？");
		click(host, "btn_pubcomment");
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.text().contains("zhangsan"));
		assertTrue(host.text().contains("请问有证书吗？"));
	}

	@Test
	public void followingTheItemIsRecorded() throws Exception {
		login(10001);
		Host host = open(Detail.class, "105");
		click(host, "top_attention_item");
		assertEquals("关注拍品成功", ShadowToast.getTextOfLatestToast());
		Store st = StandIn.store();
		synchronized (st) {
			assertTrue(st.follow(10001, 2, 105) != null);
		}
	}

	@Test
	public void theHistoryOverlayLinksToItemsSeenBefore() {
		// Opening item 101 first puts it in the history that the overlay on item 102 lists.
		open(Detail.class, "101");
		Host host = open(Detail.class, "102");
		click(host, "item_history");
		assertTrue(Element.getById("top_view_his").getView().isShown());
		// Back must close the overlay while leaving the page open.
		host.back();
		assertFalse(Element.getById("top_view_his").getView().isShown());
		click(host, "item_history");
		host.clickText("清乾隆青花缠枝莲纹赏瓶");
		assertEquals("101", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void shareSendsTheItemLink() {
		Host host = open(Detail.class, "101");
		click(host, "item_share");
		// Sharing goes out as a chooser intent, which Host records in external() instead of
		// starting it.
		assertEquals(Intent.ACTION_CHOOSER, host.external().get(0).getAction());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNoticeWithALinkLeavesThePageWorking() {
		// These notice fields are static and outlive the test, so the finally block resets them
		// for the tests that follow.
		BaseView.app_has_notice = true;
		BaseView.app_notice_txt = "系统维护通知";
		BaseView.app_notice_url = "http://auction.example/notice.html";
		try {
			Host host = open(Detail.class, "101");
			assertTrue(host.text().contains("系统维护通知"));
			assertTrue(host.text().contains("清乾隆青花缠枝莲纹赏瓶"));
			click(host, "notice_url");
			assertEquals("http://auction.example/notice.html", host.current().getIntent().getStringExtra("url"));
		} finally {
			BaseView.app_has_notice = false;
			BaseView.app_notice_url = "";
		}
	}
}
