/*
 * Drives the login and register pages through Host and checks the toasts, the page left showing,
 * Global's login user and the users and sessions in the Store. Both forms are filled by submit
 * through the account_* ids they share, and setUp resets the service before each test, so no test
 * sees another's registration.
 */
package com.dalnera.paimai.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnera.pai.My;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The login and register forms: the service's refusals, a registration, and the way back afterwards. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	static void submit(Host host, String name, String password) {
		((Input) Element.getById("account_username")).setValue(name);
		((Input) Element.getById("account_password")).setValue(password);
		host.click(Element.getById("account_submit").getView()).settle(5000);
	}

	/** Logs the seed user in through the login page, as the app does. */
	public static void login(String name) {
		Host host = Host.open(UserLogin.class, null).settle(2000);
		// 123456 must be the seed user's password in the Store, or the assertion below fails.
		submit(host, name, "123456");
		assertEquals(name, Global.getLoginUser().getUsername());
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServiceMessage() {
		Host host = Host.open(UserLogin.class, null).settle(2000);
		submit(host, "zhangsan", "");
		// The service's own refusal of blank fields reads differently, so this toast comes from
		// the page's own check.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		submit(host, "zhangsan", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the form open and nobody logged in.
		assertTrue(host.current() instanceof UserLogin);
		assertNull(Global.getLoginUser());
	}

	@Test
	public void registerCreatesAUserWhoIsThenLoggedIn() {
		Host host = Host.open(My.class, null).settle(3000);
		host.click(Element.getById("want_login").getView());
		host.click(Element.getById("account_register").getView());
		assertTrue(host.current() instanceof UserRegister);
		submit(host, "zhaoliu", "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registering also logs the new user in and returns to My, which then shows the name.
		assertTrue(host.current() instanceof My);
		assertTrue(host.text().contains("zhaoliu"));
		Store store = StandIn.store();
		// Api.serve holds this same lock while it answers, so this read cannot interleave with a
		// request in progress.
		synchronized (store) {
			assertEquals("abc123", store.user("zhaoliu").password);
		}
		submit(Host.open(UserRegister.class, null).settle(2000), "zhaoliu", "x");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoginOpenedAloneGoesOnToThePageBeforeLoginAndKeepsTheCookie() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLogin.class).putExtra("page-before-login", My.class.getName());
		Host host = Host.open(UserLogin.class, intent).settle(2000);
		submit(host, "zhangsan", "123456");
		assertTrue(host.current() instanceof My);
		// appLogin stores the cookie it hands out as a session key for the user's uid, 10001 for
		// zhangsan.
		String cookie = ((User) Global.getLoginUser()).cookie_token;
		Store store = StandIn.store();
		synchronized (store) {
			assertEquals(Integer.valueOf(10001), store.sessions.get(cookie));
		}
		assertTrue(host.text().contains("zhangsan"));
	}

	@Test
	public void aRefusedAppLoginShowsItsFailure() {
		// The page's success hook is then called with a token the service never issued; appLogin
		// refuses any token not in the user's list, and the page shows that refusal after its
		// failure prefix.
		Host host = Host.open(UserLogin.class, null).settle(2000);
		((UserLogin) host.current()).onLoginSuccess(10001, "zhangsan", "forged");
		host.settle(3000);
		assertEquals("登陆失败:登录验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(Global.getLoginUser());
	}
}
