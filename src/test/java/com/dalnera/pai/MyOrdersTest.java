/*
 * Checks the orders page: the state tabs that filter the list, the badge elements, paging on a
 * pull and the empty note. The buyer is chosen by login, and the orders come from the seeded store
 * or are added under its lock. Clicks and visibility checks use the helpers from DetailTest and
 * OrderTest.
 */
package com.dalnera.pai;

import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.Browsing.pullUp;
import static com.dalnera.pai.DetailTest.click;
import static com.dalnera.pai.OrderTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnera.xiaobao.ui.Element;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** My orders: the state tabs and their badges, paging, the rows, the empty note. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	static Host myOrders() {
		return Host.open(MyOrders.class, null).settle(5000);
	}

	@Test
	public void theTabsFilterByStateWithTheirBadges() throws Exception {
		login(10001);
		Host host = myOrders();
		// The unfiltered list shows the seeded orders 5001 to 5005 of user 10001.
		for (int id = 5001; id <= 5005; id++) {
			assertTrue(host.text().contains("订单号：" + id));
		}
		assertTrue(shown("ocd_wpn") && shown("ocd_wcn"));
		// Of those orders, state_9 keeps 5001 only, while state_4 keeps 5003 and 5004 and drops
		// 5005.
		click(host, "state_9");
		assertTrue(host.text().contains("订单号：5001"));
		assertFalse(host.text().contains("订单号：5002"));
		click(host, "state_4");
		assertTrue(host.text().contains("订单号：5003\n") && host.text().contains("订单号：5004"));
		assertFalse(host.text().contains("订单号：5005"));
	}

	@Test
	public void theNextPageComesWithAPullPastTheBottom() throws Exception {
		login(10001);
		Store st = StandIn.store();
		synchronized (st) {
			for (int k = 0; k < 8; k++) {
				Store.Order o = new Store.Order();
				// Eight more orders plus the five seeded make 13, so the first page shows ten and
				// page 2 holds three.
				o.id = 6000 + k; o.item = 101; o.buyer = 10001; o.price = BigDecimal.valueOf(1200); o.created = 1000 + k;
				st.orders.put(o.id, o);
			}
		}
		Host host = myOrders();
		assertEquals(10, Element.getById("my_order_items").getChildren().size());
		synchronized (st) { // the stand-in answers once the test lets go of its store: page 2 is in flight
			pullUp(host, "top_scroll");
			// Switches to state_4 while page 2 is still pending. The late page must not be added
			// to the new tab, which shows only its own two orders.
			Element.getById("state_4").getView().performClick();
		}
		host.settle(5000);
		assertEquals(2, Element.getById("my_order_items").getChildren().size());
		click(host, "state_0");
		synchronized (st) {
			// The next page-2 request of the unfiltered tab fails once, so the first pull leaves
			// ten rows and the second gets the remaining three.
			st.failOnce.add("act=15&uid=10001&p=2");
		}
		pullUp(host, "top_scroll");
		assertEquals(10, Element.getById("my_order_items").getChildren().size());
		pullUp(host, "top_scroll");
		assertEquals(13, Element.getById("my_order_items").getChildren().size());
		assertTrue(host.text().contains("订单号：6000"));
	}

	@Test
	public void aRowOpensItsOrder() throws Exception {
		login(10001);
		Host host = myOrders();
		host.clickText("订单号：5004");
		assertTrue(host.current() instanceof Order);
		assertEquals("5004", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void noOrdersShowsTheNote() throws Exception {
		// User 10002 has no orders, so the note shows.
		login(10002);
		assertTrue(myOrders().text().contains("看来最近六个月内没有符合条件的订单"));
	}
}
