/*
 * Opens the Order page for the fixture orders 5001 to 5005 and works its controls through helpers
 * shared from DetailTest and Browsing. It checks each result three ways: the page text, the
 * request StandIn last received for an act, and the order's state in the store. Every test starts
 * from a reset store with user 10001 logged in, who is the buyer on these orders. Placing moves an
 * order to state 1, paying to 2 and confirming receipt to 4, and eachStateOffersItsOwnActions pins
 * which buttons each order shows.
 */
package com.dalnera.pai;

import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.DetailTest.click;
import static com.dalnera.pai.DetailTest.confirm;
import static com.dalnera.pai.DetailTest.dialogText;
import static com.dalnera.pai.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Order details: loading it, placing, paying, confirming receipt, the express link; the actions by state. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		login(10001);
	}

	/**
	 * Reads an order's state under the store's lock. A missing id makes get return null and the
	 * field access throw, so this only suits orders the test knows exist.
	 */
	static int state(int order) {
		Store st = StandIn.store();
		synchronized (st) {
			return st.orders.get(order).state;
		}
	}

	/**
	 * isShown is true only when the view and every ancestor are visible and attached, so this also
	 * reports false for an action that sits inside a hidden section.
	 */
	static boolean shown(String id) {
		return Element.getById(id).getView().isShown();
	}

	@Test
	public void anOrderShowsItsItemPricesAndSeller() {
		Host host = open(Order.class, "5002");
		String text = host.text();
		for (String s : new String[] { "订单编号：5002", "等待买家付款", "冰种翡翠平安扣吊坠", "￥1200.00", "￥25.00", "古韵斋" }) {
			assertTrue(s, text.contains(s));
		}
	}

	/** Pulls the order page down from its top, past it: the page loads the order again. */
	static void refresh(Host host) {
		// The gesture presses at y=5 and then makes twenty moves of 50 px each, 10 ms apart,
		// reaching y=1005 at 200 ms. The release comes at 300 ms at that same point, 1000 px below
		// the press, which is far enough to pass the top and trigger a reload.
		View v = Element.getById("top_page").getView();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5, 5 + i * 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 1005, 0));
		// The settle gives the reload time to finish before the caller inspects the page.
		host.settle(5000);
	}

	@Test
	public void placingWithAFreightLeadsToMyOrdersWhereItAwaitsPayment() {
		Host host = open(Order.class, "5001");
		refresh(host);
		// After the refresh the freight section holds a single choice. Selecting position 2 in sft
		// gives the value "2", which the place request must carry as sft=2.
		assertEquals(1, Element.getById("sel_freight").getChildren().size());
		Select sft = (Select) Element.getById("sft");
		sft.setSelection(2);
		assertEquals("2", sft.getValue());
		click(host, "place_order");
		confirm(host);
		assertEquals(1, state(5001));
		// lastRequest returns an empty string when nothing matched, so a non-empty result means
		// the place call went out with this order and the chosen freight.
		assertFalse(lastRequest("act=29&oid=5001&sft=2").isEmpty());
		assertTrue(dialogText().startsWith("下单成功，订单总金额 "));
		// The negative button of the success dialog leads on to MyOrders, and the long settle lets
		// that page load before it is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle(10000);
		assertTrue(host.current() instanceof MyOrders);
		click(host, "state_1");
		assertTrue(host.text().contains("订单号：5001"));
		// Under the state_1 filter, the card of an order awaiting payment shows ocd_wpn and hides
		// ocd_wcn.
		assertTrue(shown("ocd_wpn"));
		assertTrue(!shown("ocd_wcn"));

		Store st = StandIn.store();
		synchronized (st) { // the seller of item 102 bears the freight: there is nothing to choose
			Store.Order o = new Store.Order();
			o.id = 5006; o.item = 102; o.buyer = 10001; o.created = System.currentTimeMillis();
			st.orders.put(o.id, o);
		}
		// Order 5006 is opened without a refresh. The page names the seller as bearing the
		// freight, and place_order still moves the order to state 1 without any freight selection.
		host = open(Order.class, "5006");
		assertTrue(host.text().contains("卖家承担运费"));
		click(host, "place_order");
		confirm(host);
		assertEquals(1, state(5006));
	}

	@Test
	public void payingWithTheRedPacketTakesTheBalanceAndMovesTheOrderOn() {
		Host host = open(Order.class, "5002");
		click(host, "is_user_bonus");
		click(host, "pay_order");
		confirm(host);
		assertFalse(lastRequest("act=27&oid=5002&ub=1").isEmpty());
		// The dialog text is compared as an exact string, so the two-decimal amount and the
		// red-packet figure must both match their formatting.
		assertEquals("支付成功，共支付 1248.00 元，使用红包 25 元", dialogText());
		assertEquals(2, state(5002));
		Store st = StandIn.store();
		synchronized (st) {
			// toPlainString keeps the scale and never uses exponent notation, so this checks both
			// the remaining balance and its two decimal places.
			assertEquals("3752.00", st.user(10001).balance.toPlainString());
		}
		assertTrue(host.text().contains("买家已付款，等待卖家发货"));
	}

	@Test
	public void confirmingReceiptCompletesTheOrder() {
		Host host = open(Order.class, "5004");
		click(host, "confirm_receipt");
		confirm(host);
		assertEquals("确认收货成功，交易完成", dialogText());
		assertEquals(4, state(5004));
		assertTrue(host.text().contains("成功的订单"));
	}

	@Test
	public void theExpressLinkOpensTheTracking() {
		Host host = open(Order.class, "5004");
		click(host, "express_order_uri");
		assertTrue(host.current() instanceof Express);
		assertTrue(host.text().contains("快递单号：SF1234567890"));
	}

	@Test
	public void eachStateOffersItsOwnActions() {
		// order: freight and place, pay (with the red-packet toggle), confirm receipt, express link
		String[] ids = { "cfg_freight", "pay_order", "is_user_bonus", "confirm_receipt", "express_order" };
		// Each string has one digit per entry in ids, in the same order. For 5002, "01100" means
		// pay_order and is_user_bonus are shown and the rest are hidden. For 5004, "00011" shows
		// only confirm_receipt and express_order. Orders 5003 and 5005 show none of these actions.
		String[] offered = { "10000", "01100", "00000", "00011", "00000" };
		for (int k = 0; k < 5; k++) {
			// 5001 + k maps k = 0..4 onto orders 5001..5005, matching offered[k] and the message
			// in the assertion.
			open(Order.class, "" + (5001 + k));
			StringBuilder got = new StringBuilder();
			for (String id : ids) {
				got.append(shown(id) ? '1' : '0');
			}
			assertEquals("order " + (5001 + k), offered[k], got.toString());
		}
	}
}
