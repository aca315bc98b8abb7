/*
 * Exercises the info page reached from the Me page's commission row: the statistics text, sharing,
 * and the VIP fee paid from the balance. Tests log a user in, open the page through openFromMy,
 * click elements by id and answer the AlertDialogs that Robolectric records, reading their text
 * with message. Effects are checked in the StandIn store under its lock.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalnera.paimai.user.UserLoginTest;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Element;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** My info: the statistics and level, the VIP upgrade paid from the balance, and the way through a top-up when it is short. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * Fails fast if the row opened another page, so later assertions always run on the info page.
	 */
	static Host openFromMy(String user) {
		UserLoginTest.login(user);
		Host host = Host.open(My.class, null).settle(3000);
		host.clickText("佣金比例").settle(3000);
		assertTrue(host.current() instanceof MyInfo);
		return host;
	}

	/**
	 * Reads the message through the dialog's Robolectric shadow. The message is a CharSequence,
	 * hence the toString.
	 */
	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void showsTheStatisticsAndLevelAndSharesThem() {
		Host host = openFromMy("zhangsan");
		String text = host.text();
		// The page text comes in layout order with newlines between views, so these lines check
		// each label together with its value.
		assertTrue(text, text.contains("zhangsan\n用户级别：\n初级用户\n佣金比例：\n4%\n买到拍品：\n1\n件"));
		assertTrue(text, text.contains("购买金额：\n￥900.00\n销售总额：\n￥0.00\n累计金额：\n￥900.00\n总出价：\n8"));
		host.click(Element.getById("user_share").getView());
		// The first external start wraps the actual send Intent in EXTRA_INTENT, which is the
		// shape a chooser Intent has.
		Intent send = host.external().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我累计拍品出价8次了，成功买到了1件拍品！"));
	}

	@Test
	public void upgradesToVipFromTheBalance() {
		Host host = openFromMy("zhangsan");
		host.click(Element.getById("do_vip").getView());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm names the fee of 100 before anything is charged.
		assertEquals("是否缴纳会员费: ￥100", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(3000);
		assertEquals("会员申请成功，您已成为VIP会员", message(ShadowAlertDialog.getLatestAlertDialog()));
		Store store = StandIn.store();
		synchronized (store) {
			assertEquals(1, store.user(10001).vip);
			// The seeded balance of 5000.00 less the fee of 100 gives 4900.00. BigDecimal.equals
			// also compares scale, so the stored balance must keep two decimals.
			assertEquals(new BigDecimal("4900.00"), store.user(10001).balance);
		}
	}

	@Test
	public void aShortBalanceGoesToTopUpAndComingBackOffersThePaymentAgain() {
		Store store = StandIn.store();
		synchronized (store) {
			// Sets a balance of 30.00, below the fee of 100, before login so the page sees it.
			store.user(10002).balance = new BigDecimal("30.00");
		}
		Host host = openFromMy("lisi");
		host.click(Element.getById("do_vip").getView());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(1000);
		AlertDialog shortOf = ShadowAlertDialog.getLatestAlertDialog();
		// The shortfall is the fee of 100 less 30.00, which gives the 70.00 offered as the top-up.
		assertEquals("您的财务账户余额: ￥30.00\n会员费需缴纳: ￥100\n是否充值: ￥70.00", message(shortOf));
		shortOf.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(3000);
		assertTrue(host.current() instanceof MyRecharge);
		// The amount reaches the recharge page as a string extra with two decimals.
		assertEquals("70.00", host.current().getIntent().getStringExtra("amount"));
		host.back();
		assertTrue(host.current() instanceof MyInfo);
		// Coming back from the recharge page offers the fee again, and the negative button cancels
		// it.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否缴纳会员费: ￥100", message(again));
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		synchronized (store) {
			// Requests are cleared so the check at the end sees only those made after this point.
			store.requests.clear();
		}
		// Leaving for another page and coming back must not open a second dialog, since the latest
		// is still the one cancelled. The page must still send a request containing act=43 on its
		// return.
		PageManager.getInstance().redirect(about.class, null, false);
		host.settle(3000).back();
		assertTrue(host.current() instanceof MyInfo);
		assertTrue(again == ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Browsing.lastRequest("act=43").length() > 0);
	}
}
