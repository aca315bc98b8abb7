/*
 * Static helpers over Android system services, all reached through Global's application context,
 * so Global.init must have run. Lookups that may be denied or absent return 0, "" or null instead
 * of throwing. Outside apps are started through start, which prefers the current page.
 */
package com.dalnera.xiaobao.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;

/** The device: its network, its identity, and the outside apps it opens. */
public class Device {

	/** 0 no network, 1 Wi-Fi, 2 any other network. */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts the same as no active network and gives 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static String getDeviceID() {
		String id = Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPhoneType() {
		TelephonyManager tm = telephony();
		return tm == null ? "" : String.valueOf(tm.getPhoneType());
	}

	public static String getPhoneNumber() {
		try {
			// Any failure, such as a missing permission or no telephony service, yields null.
			return telephony().getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getImei() {
		try {
			return telephony().getImei();
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens a web address in the outside browser; a "bhttp:" address is the http one it marks. */
	public static void browse(String url) {
		if (url.startsWith("bhttp")) {
			url = url.substring(1);
		}
		start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
	}

	public static void call(String number) {
		// ACTION_DIAL only puts the number into the dialer; the user still places the call.
		start(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number)));
	}

	public static void vibrate(int millis) {
		Vibrator vibrator = (Vibrator) Global.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static void start(Intent intent) {
		Page page = PageManager.getInstance().getCurrentPage();
		if (page != null) {
			page.startActivity(intent);
		} else {
			// The application context is not an activity, and Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from outside one.
			Global.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
