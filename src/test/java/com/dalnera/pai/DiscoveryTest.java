/*
 * Drives the Discover page through a Host: discovery() opens Index, settles it and taps the second
 * nav link, then each test clicks a row or the same_area control and checks which Activity is
 * current, its extras and its text. The same-area tests cover three paths: a logged-out user sent
 * to UserLogin and then to a List filtered by area, backing out of that login, and a logged-in
 * profile that lacks PROVINCE. Every test calls StandIn.start() and then reset() first, so store
 * edits made by one test do not reach the next.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalnera.pai.search.List;
import com.dalnera.paimai.user.User;
import com.dalnera.paimai.user.UserLogin;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** The Discover tab: its rows and the same-area sellers. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	static Host discovery() {
		Host host = Host.open(Index.class, null).settle(5000);
		host.click(Element.getById("main_nav_href2").getView());
		// The assert lives in the helper so that every caller fails early if the nav link stops
		// leading to Discovery.
		assertTrue(host.current() instanceof Discovery);
		return host;
	}

	@Test
	public void theRowsOpenMySearchesLatestBidsAndEvents() {
		Host host = discovery();
		host.clickText("我的搜索");
		assertTrue(host.current() instanceof MySearchKeys);
		host.back();
		host.clickText("最新出价");
		assertTrue(host.current() instanceof List);
		// The List opened from the latest-bids row carries the extra o, compared here as the text
		// "19", not as a number.
		assertEquals("19", ((Page) host.current()).getString("o"));
		host.back();
		host.clickText("活动");
		assertTrue(host.current() instanceof ArtxunEvents);
	}

	@Test
	public void sameAreaAsksForALoginAndThenListsTheSellersOfTheUsersProvince() {
		Host host = discovery();
		host.click(Element.getById("same_area").getView());
		// Logged out, one tap both shows this toast and opens UserLogin, so the toast is read
		// before any later toast can replace it.
		assertEquals("未获取到您的地区，请重新登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof UserLogin);
		((EditText) Element.getById("account_username").getView()).setText("zhangsan");
		((EditText) Element.getById("account_password").getView()).setText("123456");
		host.click(Element.getById("account_submit").getView());
		assertTrue(host.current() instanceof List);
		// After the login the List gets the area of the logged-in account, and only matching items
		// appear: one title is present and two others are absent.
		assertEquals("10", ((Page) host.current()).getString("area"));
		String text = host.text();
		assertTrue(text.contains("清乾隆青花缠枝莲纹赏瓶"));
		assertFalse(text.contains("南红玛瑙手串") || text.contains("启功"));
	}

	@Test
	public void backingOutOfTheLoginStaysOnDiscovery() {
		Host host = discovery();
		host.click(Element.getById("same_area").getView());
		assertTrue(host.current() instanceof UserLogin);
		host.back();
		assertTrue(host.current() instanceof Discovery);
	}

	@Test
	public void aLoginLeftAloneByTheSystemReturnsToDiscovery() {
		Host host = Host.open(Index.class, null).settle(5000);
		Activity index = host.current();
		host.click(Element.getById("main_nav_href2").getView());
		Activity discovery = host.current();
		host.click(Element.getById("same_area").getView());
		assertTrue(host.current() instanceof UserLogin);
		// the system reclaims the pages below the login
		index.finish();
		discovery.finish();
		host.settle(5000);
		((EditText) Element.getById("account_username").getView()).setText("zhangsan");
		((EditText) Element.getById("account_password").getView()).setText("123456");
		host.click(Element.getById("account_submit").getView());
		assertTrue(host.current() instanceof Discovery);
	}

	@Test
	public void aProfileWithoutProvinceIsFetchedFirst() throws Exception {
		// With PROVINCE removed from the cached login user, same_area has to get the area another
		// way; for user 10003 it yields "20" and a different item set than the login in the
		// earlier test.
		Browsing.login(10003);
		((User) Global.getLoginUser()).user_info.remove("PROVINCE");
		Host host = discovery();
		host.click(Element.getById("same_area").getView());
		assertEquals("20", ((Page) host.current()).getString("area"));
		String text = host.text();
		assertTrue(text.contains("启功行书七言联"));
		assertFalse(text.contains("清乾隆青花缠枝莲纹赏瓶"));
	}
}
