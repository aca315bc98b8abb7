/*
 * Launches the app from its start screen against a reset StandIn store and follows it as the host
 * is settled: splash, guide, Index, a locked device and an update offer. First-run state is kept
 * in Configuration, so a second launch within the same test finds the guide already done. Device
 * and version cases are prepared in the store and in the Android shadows before Host.launch is
 * called.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.ui.Element;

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

/** The start: Welcome's splash, the first-run guide, the later start, a locked device, an update. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void firstRunShowsTheSplashThenTheGuide() {
		Host host = Host.launch();
		assertTrue(host.current() instanceof Welcome);
		// Right after launch the guide does not exist yet. It appears only once the host has
		// settled 10000 and PreStart is showing.
		assertTrue(Element.getById("guide_0") == null);
		host.settle(10000);
		assertTrue(host.current() instanceof PreStart);
		assertTrue(Element.getById("guide_0").getView().isShown());
	}

	@Test
	public void leavingTheGuideRemembersItAndALaterStartGoesTowardsIndex() {
		Host host = Host.launch().settle(10000);
		// Seven taps walk the guide from guide_0 to guide_6. The last tap leaves for Index and
		// stores show_pre_ok as 1 along with the version name 2.0.
		for (int i = 0; i < 7; i++) {
			host.click(Element.getById("guide_" + i).getView());
		}
		assertTrue(host.current() instanceof Index);
		assertEquals(1, Configuration.getInstance().getInt("show_pre_ok", 0));
		assertEquals("2.0", Configuration.getInstance().getString("show_app_version", ""));

		// The relaunch reads those stored values and goes straight towards Index, with no guide
		// shown.
		Host later = Host.launch().settle(10000);
		assertTrue(later.current() instanceof Index);
	}

	@Test
	public void aLockedDeviceEndsTheAppWithItsTip() {
		// The device id is set through Settings.Secure, and the same id is added to the store's
		// lockedDevices, so the start check finds this device locked.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "locked-1");
		Store store = StandIn.store();
		synchronized (store) {
			store.lockedDevices.add("locked-1");
		}
		Host host = Host.launch().settle(2000);
		assertEquals("设备异常,您的设备已被锁定请联系管理员!", ShadowToast.getTextOfLatestToast());
		// The app ends itself by sending an intent with the home category, which the host records
		// as its first external intent.
		Intent home = host.external().get(0);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Starts on wifi with a newer version on the server, up to its offer. */
	static Host launchWithANewerVersion() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Store store = StandIn.store();
		synchronized (store) {
			Store.Version newer = new Store.Version();
			newer.verCode = 21;
			newer.verName = "2.1";
			newer.note = "新版本";
			// The newer entry reuses the first version's apkurl, so the offered download points at
			// the package that is already listed.
			newer.apkurl = store.versions.get(0).apkurl;
			store.versions.add(newer);
		}
		return Host.launch().settle(3000);
	}

	@Test
	public void aNewerVersionOnWifiIsOfferedAndAnUnsignedDownloadIsRefused() {
		Host host = launchWithANewerVersion();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		// In this dialog the negative button leads to the download. The package then fails its
		// check, a toast says so, and the start still goes on to PreStart.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle(10000);
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof PreStart);
	}

	@Test
	public void anUpdateOfferClosedWithBackGoesOnToTheGuide() {
		Host host = launchWithANewerVersion();
		// Closing the offer with back skips the update, and the start still reaches PreStart after
		// settling.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		host.settle(10000);
		assertTrue(host.current() instanceof PreStart);
	}
}
