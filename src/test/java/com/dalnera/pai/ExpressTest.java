/*
 * Opens Express for two orders as user 10001 through DetailTest.open, then checks either the
 * tracking timeline text or the note dialog shown for an order not shipped.
 */
package com.dalnera.pai;

import static com.dalnera.pai.Browsing.login;
import static com.dalnera.pai.DetailTest.dialogText;
import static com.dalnera.pai.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIn;

/** Order tracking: the timeline of a shipped order, the note for one not shipped. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		login(10001);
	}

	@Test
	public void aShippedOrderShowsItsTrackingNewestFirst() {
		String text = open(Express.class, "5004").text();
		assertTrue(text.contains("配送方式：顺丰速运\n快递单号：SF1234567890"));
		// The newest event must come first: its index must be positive and lower than that of the
		// pickup line, and a missing line (-1) fails both checks.
		int arrived = text.indexOf("快件已到达北京，正在派送"), taken = text.indexOf("卖家已发货，快件已揽收，运单号 SF1234567890");
		assertTrue(arrived > 0 && taken > arrived);
	}

	@Test
	public void anOrderNotShippedGetsTheNote() {
		open(Express.class, "5002");
		assertEquals("卖家还未发货", dialogText());
	}
}
