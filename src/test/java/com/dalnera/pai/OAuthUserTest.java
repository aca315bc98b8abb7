/*
 * Drives the OAuthUser page under Robolectric and checks that a provider sign-in ends with Global
 * holding a logged-in user whose id matches that user's record in StandIn's store. setUp resets
 * the store and also clears every Frontia authorization, so no provider starts out signed in. The
 * third test depends on the two layers staying apart: it signs in with qq, logs out of the app
 * only, expects the reopened page to still mark qq, and then signs out of everything.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.frontia.Frontia;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.ui.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Social login: a provider's sign-in becomes an app user and an app login. */
@RunWith(RobolectricTestRunner.class)
public class OAuthUserTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		// Provider authorizations are cleared as well as the store, because a sign-in left over
		// from an earlier test would make the page open with that provider already marked.
		Frontia.getAuthorization().clearAllAuthorizationInfos();
	}

	@Test
	public void aWeixinSignInLogsInItsAppUser() {
		Host host = Host.open(OAuthUser.class, null).settle(2000);
		host.click(Element.getById("login_weixin").getView()).settle(5000);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("weixin_user", Global.getLoginUser().getUsername());
		Store store = StandIn.store();
		// The store is read while holding its monitor, the same convention every test here follows
		// for StandIn.store().
		synchronized (store) {
			assertEquals(Global.getLoginUser().getUserId(), store.user("weixin_user").id);
		}
	}

	@Test
	public void aDisplayNameWithSpacesAndAnAmpersandIsTheAppUsersName() {
		Host host = Host.open(OAuthUser.class, null).settle(2000);
		((OAuthUser) host.current()).oauth_login("standin-weixin-2", "weixin", "Tom & Jerry", "Tom & Jerry_888");
		host.settle(5000);
		assertEquals("Tom & Jerry", Global.getLoginUser().getUsername());
	}

	@Test
	public void aSignedInProviderIsMarkedAndSignsInAgainAsTheSameUserUntilAllAreSignedOut() {
		Host host = Host.open(OAuthUser.class, null).settle(2000);
		host.click(Element.getById("login_qq").getView()).settle(5000);
		int uid = Global.getLoginUser().getUserId();
		// Only the app login is dropped here; the provider authorization survives, and the
		// reopened page reads it to set qq_loginok.
		Global.logout();
		host = Host.open(OAuthUser.class, null).settle(2000);
		assertTrue(((OAuthUser) host.current()).qq_loginok);
		host.click(Element.getById("login_qq").getView()).settle(5000);
		// Signing in again with the still-authorized provider must land on the same app user id,
		// not create a second user.
		assertEquals(uid, Global.getLoginUser().getUserId());
		host.click(Element.getById("login_outall").getView());
		assertEquals("所有登录退出成功", ShadowToast.getTextOfLatestToast());
		// After sign-out of all, QZONE is no longer authorized, yet reopening the page toasts that
		// the app is already logged in, so login_outall leaves the app login from the second
		// sign-in in place.
		assertTrue(!Frontia.getAuthorization().isAuthorizationReady("QZONE"));
		Host.open(OAuthUser.class, null).settle(2000);
		assertEquals("您已经登陆了APP", ShadowToast.getTextOfLatestToast());
	}
}
