/*
 * Walks the money pages as user 10001 and checks both the screen and the store amounts as
 * BigDecimal. confirm() presses the positive button of the latest dialog and settles, and
 * payOnCashier() acts out the paying user on the Cashier web page, so a top-up runs end to end.
 * With a short balance the flow goes deposit, recharge, Cashier, back to deposit, and then
 * MyFinance lists both moves. Other tests cover the recharge stepper, a top-up that is cancelled,
 * fails or is paid, finance and hongbao paging, and where the hongbao row text sits.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalnera.xiaobao.page.Cashier;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** MyDeposit, MyRecharge with Cashier, MyFinance and MyHongbao for zhangsan (balance 5000, deposit 500). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/**
	 * Locked for every read or write in this class.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.reset();
		store = StandIn.store();
		Browsing.login(10001);
	}

	private static void confirm(Host host) {
		// Always presses the newest dialog; if none was shown, getLatestAlertDialog returns null
		// and this throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(5000);
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void payingTheDepositMovesMoneyFromBalanceToDeposit() {
		Host host = Host.open(MyDeposit.class, null).settle(2000);
		assertTrue(host.text().contains("￥500.00"));
		host.click(Element.getById("btn_add").getView());
		// From an empty field btn_add fills 150 here; the confirm text shows the amount without
		// cents.
		assertEquals("150", ((Input) Element.getById("amount")).getValue());
		host.click(Element.getById("do_pay_deposit").getView());
		assertEquals("缴纳出价保证金: ￥150", dialogText());
		confirm(host);
		assertTrue(dialogText().startsWith("成功缴纳保证金 150 元"));
		synchronized (store) {
			// 4850.00 = 5000.00 - 150 and 650.00 = 500.00 + 150; BigDecimal equals also compares
			// scale, so 4850.0 would not match.
			assertEquals(new BigDecimal("4850.00"), store.user(10001).balance);
			assertEquals(new BigDecimal("650.00"), store.user(10001).deposit);
		}
		assertTrue(host.text().contains("￥650.00"));
		assertTrue(host.text().contains("￥4850.00"));
	}

	/** The cashier page as the user pays on it: its form, its script telling the app "success", then 完成. */
	private static void payOnCashier(Host host) throws Exception {
		WebView web = (WebView) Element.getById("browser").getView();
		String url = shadowOf(web).getLastLoadedUrl();
		// The cashier page reports unpaid, and the same url with &pay=1 reports paid.
		assertTrue(Browsing.get(url).contains("支付状态：未支付"));
		assertTrue(Browsing.get(url + "&pay=1").contains("支付状态：已支付"));
		// Reflection reaches the post method of the JavaScript interface registered as xiaobao and
		// calls it with success, as the page's script would; setAccessible lets the call through
		// even if the bridge class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("xiaobao");
		Method post = bridge.getClass().getMethod("post", String.class);
		post.setAccessible(true);
		post.invoke(bridge, "success");
		host.settle(1000);
		View done = Element.getById("btn_finish").getView();
		// 完成 is pressed with a raw DOWN then UP touch 50 ms apart at (5,5) instead of click(), so
		// the button's touch handling is what runs.
		long t = SystemClock.uptimeMillis();
		done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		done.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		host.settle(10000);
	}

	@Test
	public void aShortBalanceTopsUpTheDifferenceThenPaysAndFinanceListsBoth() throws Exception {
		synchronized (store) {
			// With 120.00 available and 200 asked, the missing 80.00 is offered as a top-up.
			store.user(10001).balance = new BigDecimal("120.00");
		}
		// Logs in again after the store change and before the page opens.
		Browsing.login(10001);
		Host host = Host.open(MyDeposit.class, null).settle(2000);
		host.click(Element.getById("btn_add").getView());
		assertEquals("缴纳金额不能超过您账户可用余额", ShadowToast.getTextOfLatestToast());
		((Input) Element.getById("amount")).setText("");
		host.click(Element.getById("btn_add").getView());
		assertEquals("50", ((Input) Element.getById("amount")).getValue());
		((Input) Element.getById("amount")).setText("200");
		host.click(Element.getById("do_pay_deposit").getView());
		confirm(host);
		// 200 - 120.00 = 80.00, shown with cents.
		assertTrue(dialogText().endsWith("是否充值: ￥80.00"));
		confirm(host);
		assertTrue(host.current() instanceof MyRecharge);
		assertEquals("80.00", ((Input) Element.getById("amount")).getValue());
		host.click(Element.getById("do_recharge").getView());
		confirm(host);
		assertTrue(host.current() instanceof Cashier);
		payOnCashier(host);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof MyDeposit);
		// After the paid top-up the app returns to MyDeposit and asks again for 200; 120.00 +
		// 80.00 covers it, leaving balance 0.00 and deposit 500.00 + 200 = 700.00.
		assertEquals("缴纳出价保证金: ￥200", dialogText());
		confirm(host);
		synchronized (store) {
			assertEquals(new BigDecimal("0.00"), store.user(10001).balance);
			assertEquals(new BigDecimal("700.00"), store.user(10001).deposit);
		}

		PageManager.getInstance().redirect(MyFinance.class, false);
		String text = host.settle(3000).text();
		// Finance lists the newest move first: the -200 deposit before the +80.00 top-up.
		assertTrue(text, text.indexOf("-200 元") < text.indexOf("+80.00 元"));
		assertTrue(text.contains("缴纳出价保证金") && text.contains("账户充值"));
		host.back();
		// Back from finance, MyDeposit shows the success dialog for 200 and an amount of 100.
		assertTrue(dialogText().startsWith("成功缴纳保证金 200 元"));
		assertEquals("100", ((Input) Element.getById("amount")).getValue());
	}

	@Test
	public void theTopUpAmountStepsOnWithItsCentsOrFromAnEmptyField() throws Exception {
		Host host = Browsing.open("page://com.dalnera.pai.MyRecharge?amount=80.00");
		Input amount = (Input) Element.getById("amount");
		assertEquals("80.00", amount.getValue());
		host.click(Element.getById("btn_add").getView());
		assertEquals("180.00", amount.getValue());
		amount.setText("");
		host.click(Element.getById("btn_add").getView());
		assertEquals("100", amount.getValue());
	}

	@Test
	public void aTopUpShowsWhetherItWasCancelledFailedOrPaid() throws Exception {
		Host host = Host.open(MyRecharge.class, null).settle(2000);
		assertTrue(host.text().contains("￥5000.00"));
		host.click(Element.getById("btn_add").getView());
		host.click(Element.getById("btn_add").getView());
		host.click(Element.getById("btn_sub").getView());
		assertEquals("200", ((Input) Element.getById("amount")).getValue());

		host.click(Element.getById("do_recharge").getView());
		assertEquals("您是否要充值: ￥200", dialogText());
		confirm(host);
		// Backing out of Cashier before paying gives the cancel toast.
		host.back();
		assertEquals("您已取消充值", ShadowToast.getTextOfLatestToast());

		host.click(Element.getById("do_recharge").getView());
		confirm(host);
		// btn_close while unpaid asks for confirmation; confirming toasts the failure and the
		// balance stays 5000.00.
		host.click(Element.getById("btn_close").getView());
		assertEquals("您的充值还未完成，确定要退出？", dialogText());
		confirm(host);
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		synchronized (store) {
			assertEquals(new BigDecimal("5000.00"), store.user(10001).balance);
		}

		host.click(Element.getById("do_recharge").getView());
		confirm(host);
		payOnCashier(host);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof MyRecharge);
		// A paid top-up of 200 raises the shown balance from 5000.00 to 5200.00, and MyRecharge is
		// current again.
		assertTrue(host.text().contains("￥5200.00"));
	}

	@Test
	public void financePagesOnAndAnOrderRowOpensTheOrder() {
		synchronized (store) {
			for (int i = 0; i < 6; i++) {
				// Six extra entries of 10 push older rows onto the next page: the first page has
				// order 5005 but not the +5000.00 entry, which appears after one pull-up, and a
				// second pull-up finds no more.
				store.addFinance(10001, 1, BigDecimal.TEN, "在线支付", "账户充值 " + i, 0);
			}
		}
		Host host = Host.open(MyFinance.class, null).settle(3000);
		assertTrue(host.text().contains("支付订单 5005"));
		assertTrue(!host.text().contains("+5000.00 元"));
		Browsing.pullUp(host, "top_page");
		assertTrue(host.text().contains("+5000.00 元"));
		Browsing.pullUp(host, "top_page");
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		host.clickText("支付订单 5005");
		assertTrue(host.current() instanceof Order);
		assertEquals("5005", ((Order) host.current()).getString("id"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHongbaoEdgesLeaveTheRowTextFree() {
		Host.open(MyHongbao.class, null).settle(3000);
		Element row = Element.getById("hongbao_list").getChildren().getFirst();
		// left is the right edge of the second child and right the left edge of the third, the
		// inner sides of the two edge views; every text line in the first child must lie between
		// them.
		int left = place(row.getChildren().get(1).getView(), 1), right = place(row.getChildren().get(2).getView(), 0);
		for (Element line : row.getChildren().getFirst().getChildren()) {
			View text = line.getChildren().getFirst().getView();
			assertTrue(place(text, 0) >= left && place(text, 1) <= right);
		}
	}

	/** The x of the view's left (0) or right (1) edge in its window. */
	private static int place(View view, int edge) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// edge multiplies the width: 0 gives the left x, and 1 adds the full width for the right
		// x.
		return at[0] + edge * view.getWidth();
	}

	@Test
	public void hongbaoListsThePacketsPagesOnAndShowsItsRules() {
		synchronized (store) {
			for (int i = 0; i < 8; i++) {
				Store.Hongbao h = new Store.Hongbao();
				// Each packet expires one day (86400000 ms) after its time.
				h.id = store.nextId(); h.user = 10001; h.amount = 1; h.title = "活动红包"; h.time = System.currentTimeMillis(); h.expire = h.time + 86400000L;
				store.hongbao.add(h);
			}
		}
		Host host = Host.open(MyHongbao.class, null).settle(3000);
		// The eight new packets fill the first page, so the shake packet is absent until the next
		// page loads.
		assertTrue(host.text().contains("总金额：¥20  已使用：¥5\nVIP支付奖励红包"));
		assertTrue(!host.text().contains("摇一摇红包"));
		synchronized (store) {
			// failOnce makes the first act=33&p=2 request fail, so the first pull-up shows the
			// busy dialog and the second, asking for page 2 again, succeeds.
			store.failOnce.add("act=33&p=2");
		}
		Browsing.pullUp(host, "top_page");
		assertEquals("服务器忙，请稍后再试", dialogText());
		Browsing.pullUp(host, "top_page");
		assertTrue(host.text().contains("摇一摇红包"));

		host.click(Element.getById("show_hongbao_help").getView());
		assertTrue(Element.getById("hongbao_help_page").getView().isShown());
		host.click(Element.getById("call_for_help").getView());
		// The call button sends an external intent whose data is the tel: number.
		Intent call = host.external().get(host.external().size() - 1);
		assertEquals("tel:010-00000000", call.getDataString());
		host.click(Element.getById("help_close").getView());
		// help_close removes hongbao_help_page from the tree, not only hides it, and it also hides
		// mask-layer.
		assertTrue(Element.getById("hongbao_help_page") == null);
		assertTrue(!Element.getById("mask-layer").getView().isShown());
	}
}
