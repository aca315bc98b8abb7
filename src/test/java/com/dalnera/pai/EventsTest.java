/*
 * Exercises the event pages for user 10001, reading results both from the screen and from the
 * StandIn store, whose fields this class touches only inside synchronized (store) blocks. Helpers
 * fetch the latest AlertDialog, unwrap the text of the most recent outgoing chooser Intent, and
 * send an accelerometer event for SharkItOff to react to. Point totals trace through the tests:
 * the account starts at 300, sign-in adds 100 for 400, a shake costs 50 for 250, and with 40
 * points no shake is allowed. The last test splits pages into those that only toast when logged
 * out and those that send the user to UserLogin and come back after submitting.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.ImageView;

import com.dalnera.paimai.user.UserLogin;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.page.Cashier;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The events hub, my event tasks, sign-in, the shake lottery and the event logs; login tips of the money and event pages. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Taken from StandIn.store() in setUp; every read or write in this class locks it first.
	 */
	private Store store;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		store = StandIn.store();
	}

	private int points() {
		// Reads the saved points of user 10001 from the store, not from the screen, so a test can
		// tell a stored change from a displayed one.
		synchronized (store) {
			return store.user(10001).points;
		}
	}

	/**
	 * Returns whichever dialog was shown last, so it must be read right after the action whose
	 * dialog is being checked.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent sharedText(Host host) {
		// The share action's last external Intent is a chooser; the Intent it wraps in
		// EXTRA_INTENT holds the shared text. With no external intent the index is -1 and get
		// throws.
		Intent chooser = host.external().get(host.external().size() - 1);
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void theHubRowsOpenTheirPagesAndShare() throws Exception {
		Browsing.login(10001);
		Host host = Host.open(ArtxunEvents.class, null).settle(2000);
		host.click(Element.getById("new_event").getView());
		assertTrue(host.current() instanceof Explorer);
		// Explorer needs a second back before it leaves (see IndexTest), so back is called twice
		// to return to the hub.
		assertEquals("http://auction.example/zxp/new/i.php?act=57", ((Page) host.current()).getString("url"));
		host.back().back();
		String[] rows = { "我的活动", "摇啊摇，摇红包", "红包/积分详情", "签到领积分" };
		// rows and pages are parallel arrays: the text clicked at index i must open the class at
		// index i.
		Class<?>[] pages = { MyEventTask.class, SharkItOff.class, MyEventLogs.class, SignIntoPoints.class };
		for (int i = 0; i < rows.length; i++) {
			host.clickText(rows[i]);
			assertEquals(pages[i], host.current().getClass());
			// Each page is finished directly and the host settled, which brings the hub back for
			// the next row without relying on each page's back handling.
			host.current().finish();
			host.settle(2000);
		}
		host.click(Element.getById("share").getView());
		// The shared text ends with the event url plus &t=w, and the success toast follows the
		// share.
		assertTrue(sharedText(host).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://auction.example/zxp/new/i.php?act=57&t=w"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myEventTaskShowsPointsAndTasksAndSharesAPacket() throws Exception {
		Browsing.login(10001);
		Host host = Host.open(MyEventTask.class, null).settle(3000);
		assertEquals("300", ((Span) Element.getById("user_points")).getText());
		// The newline-joined text checks the sign-in task row and its order: name, reward, status,
		// then the next task's name.
		assertTrue(host.text().contains("每日签到\n100积分\n待完成\n摇一摇抢红包"));
		host.click(Element.getById("share_hb").getView());
		// The red-packet share links to share.jsp with the logged-in user id as fuid.
		assertTrue(sharedText(host).getStringExtra(Intent.EXTRA_TEXT).endsWith("share.jsp?fuid=10001"));
		host.click(Element.getById("do_shark").getView());
		assertTrue(host.current() instanceof SharkItOff);
	}

	@Test
	public void signingInAddsPointsOnceADay() throws Exception {
		Browsing.login(10001);
		Host host = Host.open(SignIntoPoints.class, null).settle(3000);
		assertEquals("300", ((Span) Element.getById("user_points")).getText());
		host.click(Element.getById("do_signin").getView());
		assertEquals("成功签到", shadowOf(dialog()).getTitle().toString());
		assertEquals("签到成功，获得 100 积分，您当前共有 400 积分", ShadowToast.getTextOfLatestToast());
		assertEquals(400, points());
		// A second sign-in the same day shows a dialog message instead and leaves the total at
		// 400.
		host.click(Element.getById("do_signin").getView());
		assertEquals("您今天已经签到过了，明天再来吧", shadowOf(dialog()).getMessage().toString());
		assertEquals(400, points());
	}

	/** Opens SharkItOff on a device with an accelerometer. */
	private Host openShake() throws Exception {
		// Adds the sensor to the shadow SensorManager before SharkItOff opens; shake() later looks
		// it up again with getDefaultSensor.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Browsing.login(10001);
		return Host.open(SharkItOff.class, null).settle(2000);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** A jolt of 25 m/s² along z. */
	private static void shake(Host host) {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A single event with z = 25 stands for the shake; settle(5000) then lets the page finish
		// what the shake started before any assertion runs.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, 25f }).build());
		host.settle(5000);
	}

	@Test
	public void aShakeSpendsPointsAndShowsThePrizeThatTheLogsAndPacketsList() throws Exception {
		Host host = openShake();
		// 300 points give 6 shakes; after one the count is 5 and the points 250, so each shake
		// costs 50, and 40 points give 0 in the refused case below.
		assertEquals("6", ((Span) Element.getById("award_count")).getText());
		shake(host);
		assertEquals(250, points());
		// The shake vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("5", ((Span) Element.getById("award_count")).getText());
		assertTrue(Element.getById("award_tip").getView().isShown());
		int prize;
		synchronized (store) {
			// The newest hongbao record is the one this shake added, so its amount is what the
			// message, the log line and the packet list are each matched against.
			prize = store.hongbao.get(store.hongbao.size() - 1).amount;
		}
		assertEquals("恭喜您摇到 " + prize + " 元红包！", ((Span) Element.getById("result_info")).getText());

		host.clickText("中奖详情");
		assertTrue(host.current() instanceof MyEventLogs);
		assertTrue(host.text().contains("+" + prize + "元红包\n摇红包获得 " + prize + " 元红包"));
		// MyHongbao is opened on a new Host rather than reached by navigation.
		host = Host.open(MyHongbao.class, null).settle(3000);
		assertTrue(host.text().contains("总金额：¥" + prize + "  已使用：¥0\n摇一摇红包"));
	}

	@Test
	public void thePrizeTextStandsOnTheRedPacket() throws Exception {
		Host host = openShake();
		shake(host);
		// Climbs three parents from result_info and takes the first child, the packet view behind
		// the prize text; the assert only needs it to hold a drawable.
		Element packet = Element.getById("result_info").getParentNode().getParentNode().getParentNode().getChildren().getFirst();
		assertTrue(((ImageView) packet.getView()).getDrawable() != null);
	}

	@Test
	public void withTooFewPointsAShakeIsRefused() throws Exception {
		synchronized (store) {
			// Set before openShake, so the page starts with 40 points, shows an award count of 0,
			// refuses the shake and leaves the points as they were.
			store.user(10001).points = 40;
		}
		Host host = openShake();
		assertEquals("0", ((Span) Element.getById("award_count")).getText());
		shake(host);
		assertEquals("您的摇奖次数已经用完了", ShadowToast.getTextOfLatestToast());
		assertEquals(40, points());
	}

	@Test
	public void theLogTabsShowAllThenPointsThenPrizes() throws Exception {
		Browsing.login(10001);
		Host host = Host.open(MyEventLogs.class, null).settle(3000);
		// All shows both point and packet lines; goto_points drops the packet line; goto_redp
		// drops every line that has 积分 followed by a newline.
		assertTrue(host.text().contains("+100积分") && host.text().contains("-50积分") && host.text().contains("+5元红包"));
		host.click(Element.getById("goto_points").getView());
		assertTrue(host.text().contains("+100积分") && host.text().contains("-50积分") && !host.text().contains("+5元红包"));
		host.click(Element.getById("goto_redp").getView());
		assertTrue(!host.text().contains("积分\n") && host.text().contains("+5元红包"));
		host.click(Element.getById("goto_all").getView());
		assertTrue(host.text().contains("+100积分") && host.text().contains("+5元红包"));
	}

	@Test
	public void loggedOutTheyTipOrOpenTheLoginPageWhichComesBack() throws Exception {
		Object[][] tips = { { MyDeposit.class, "你尚未登陆，请登陆后再缴纳" }, { MyRecharge.class, "你尚未登陆，请登陆后再缴纳" },
				{ MyFinance.class, "你尚未登陆，请登陆后再查看" }, { MyHongbao.class, "你尚未登陆，请登陆后再查看" },
				{ MyEventLogs.class, "你尚未登陆，请登陆后再查看" }, { SharkItOff.class, "请登陆后再来摇奖" } };
		for (Object[] tip : tips) {
			// Each page in tips is opened while logged out; it shows its own toast and stays
			// current rather than moving to UserLogin.
			@SuppressWarnings("unchecked")
			Host host = Host.open((Class<? extends Page>) tip[0], null).settle(1000);
			assertEquals(tip[1], ShadowToast.getTextOfLatestToast());
			assertEquals(tip[0], host.current().getClass());
		}
		// Cashier differs from the pages above: it toasts and then opens UserLogin.
		Host host = Host.open(Cashier.class, null).settle(1000);
		assertEquals("您尚未登陆，请登陆后再操作", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof UserLogin);

		// MyEventTask and SignIntoPoints go straight to UserLogin; after submit the page that
		// asked is current again showing 300 points, and logout ends the session before the next
		// page in the loop.
		for (Class<? extends Page> page : new Class[] { MyEventTask.class, SignIntoPoints.class }) {
			host = Host.open(page, null).settle(2000);
			assertTrue(host.current() instanceof UserLogin);
			((Input) Element.getById("account_username")).setText("zhangsan");
			((Input) Element.getById("account_password")).setText("123456");
			host.click(Element.getById("account_submit").getView());
			assertEquals(page, host.current().getClass());
			assertEquals("300", ((Span) Element.getById("user_points")).getText());
			Global.logout();
		}
	}
}
