/*
 * Drives the Me page through the states a user meets: a launch past the guide, login and logout, a
 * simulated restart, and every menu row. startAtMy writes the preferences that skip the guide and
 * then moves from Index to the Me tab, while other tests open My directly. The StandIn store is
 * read and changed under its lock for its requests, the notice link and the version list that the
 * update check works with.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnera.paimai.user.UserLogin;
import com.dalnera.paimai.user.UserLoginTest;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The Me tab: the guest state, login and logout, a restart, the menu, the notice and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/** A start past the guide, on to the Me tab. */
	static Host startAtMy() {
		// Writes a guide flag and a version name to the xiaobao preferences with commit, so they
		// are stored before the launch. With these values set, the launch must reach Index.
		RuntimeEnvironment.getApplication().getSharedPreferences("xiaobao", 0).edit().putInt("show_pre_ok", 1).putString("show_app_version", "2.0").commit();
		// A launch is given a longer settle than a page open.
		Host host = Host.launch().settle(10000);
		assertTrue(host.current() instanceof Index);
		host.click(Element.getById("main_nav_href5").getView()).settle(3000);
		assertTrue(host.current() instanceof My);
		return host;
	}

	@Test
	public void fromTheStartMyShowsTheGuestStateAndALoginReturnsWithTheProfile() {
		Host host = startAtMy();
		assertTrue(host.text().contains("登陆/注册"));
		assertTrue(Element.getById("user_no_login").getView().isShown());
		host.click(Element.getById("want_login").getView());
		assertTrue(host.current() instanceof UserLogin);
		((Input) Element.getById("account_username")).setValue("zhangsan");
		((Input) Element.getById("account_password")).setValue("123456");
		// After the login, My shows the profile from the store: level, rate, credit, deposit and
		// balance.
		host.click(Element.getById("account_submit").getView()).settle(5000);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof My);
		String text = host.text();
		assertTrue(text, text.contains("zhangsan\n初级用户\n佣金比例:4%\n12\n信誉值\n￥500.00\n出价保证金\n￥5000.00\n财务余额"));
		assertFalse(Element.getById("user_no_login").getView().isShown());
	}

	@Test
	public void logoutReturnsToTheGuestState() {
		UserLoginTest.login("zhangsan");
		Host host = Host.open(My.class, null).settle(3000);
		assertTrue(host.text().contains("zhangsan"));
		Store store = StandIn.store();
		synchronized (store) {
			// Cleared so that the check after logout sees only the requests logout made.
			store.requests.clear();
		}
		host.click(Element.getById("logout").getView()).settle(3000);
		assertTrue(ShadowToast.showedToast("您已成功退出登陆"));
		assertNull(Global.getLoginUser());
		// The empty result shows that logout sent no request containing act=34.
		assertEquals("", Browsing.lastRequest("act=34"));
		assertTrue(host.current() instanceof My);
		assertTrue(host.text().contains("登陆/注册"));
		assertFalse(host.text().contains("zhangsan"));
	}

	@Test
	public void aRestartKeepsTheLoginAndItsCookieAndShowsTheOrderBadge() {
		UserLoginTest.login("zhangsan");
		// a new application forgets the user it held: Global reads the saved login back
		Context app = RuntimeEnvironment.getApplication();
		// The wrapper reports itself as its own application context, so Global is given a context
		// other than the app before it is given the app again.
		Global.init(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}
		});
		Global.init(app);
		Host host = startAtMy();
		assertTrue(host.text().contains("zhangsan\n初级用户"));
		// The badge value and its visibility are checked after the restart, with no new login.
		assertEquals("2", ((Span) Element.getById("ocd_my1")).getText());
		assertTrue(Element.getById("order_ocd").getView().isShown());
	}

	@Test
	public void everyMenuRowOpensItsPage() {
		Host host = Host.open(My.class, null).settle(3000);
		// rows and pages are parallel arrays: the i-th row text must open the i-th page class, and
		// the help row opens Explorer.
		String[] rows = { "我参与的拍品", "我关注的拍品", "我留言的拍品", "我关注的卖家", "我关注的专场", "浏览记录", "我的订单", "我的收货地址", "我的财务详情", "我的红包", "充值", "申请vip会员", "缴纳出价保证金", "意见反馈", "应用推荐", "使用帮助", "关于" };
		Class<?>[] pages = { MyBidItems.class, MyAttentionItems.class, MyMessageItems.class, MyAttentionUsers.class, MyAttentionScenes.class, MyViewItems.class, MyOrders.class, MyAddress.class, MyFinance.class, MyHongbao.class, MyRecharge.class, MyInfo.class, MyDeposit.class, MyFeedBack.class, ArtxunApps.class, Explorer.class, about.class };
		for (int i = 0; i < rows.length; i++) {
			host.clickText(rows[i]);
			// The row text is the failure message, so a failure names the row that opened the
			// wrong page.
			assertEquals(rows[i], pages[i], host.current().getClass());
			host.back();
			if (host.current() instanceof Explorer) {
				host.back(); // Explorer asks for a second press
			}
			// My must be on top again before the next row is clicked.
			assertTrue(host.current() instanceof My);
		}
	}

	@Test
	public void aNoticeWithALinkLeavesTheButtonsWorking() {
		Store store = StandIn.store();
		synchronized (store) {
			// With a notice link set, the start must still show the notice text and leave the
			// login button working.
			store.noticeUrl = "http://svc.example/zxp/app/app_help.html";
		}
		Host host = startAtMy();
		assertTrue(host.text().contains("欢迎使用在线拍"));
		host.click(Element.getById("want_login").getView());
		assertTrue(host.current() instanceof UserLogin);
	}

	@Test
	public void theUpdateCheckOnWifiSaysLatestThenOffersANewerVersion() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one before the update check runs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Host host = Host.open(My.class, null).settle(3000);
		host.click(Element.getById("check_update_now").getView()).settle(3000);
		assertEquals("您所使用的已是最新版本。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Store store = StandIn.store();
		synchronized (store) {
			Store.Version newer = new Store.Version();
			newer.verCode = 21;
			newer.verName = "2.1";
			newer.note = "新版本";
			// Adds a newer entry with a higher verCode and the first entry's apk link. The second
			// check must then open the dialog titled for a new version.
			newer.apkurl = store.versions.get(0).apkurl;
			store.versions.add(newer);
		}
		host.click(Element.getById("check_update_now").getView()).settle(3000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
	}
}
