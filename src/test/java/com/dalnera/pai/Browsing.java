package com.dalnera.pai;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Test help for the browsing screens: a finger drag up a list, and a user logged in as UserLogin does. */
public final class Browsing {
	private Browsing() {
	}

	/** Drags a finger up the scrolling view well past its end, as a user pulls for more, and lets the app run. */
	public static Host dragUp(Host host, View scroll) {
		long t = SystemClock.uptimeMillis();
		float x = scroll.getWidth() / 2f, y = scroll.getHeight() - 5;
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 60; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 6000, 0));
		return host.settle(10000);
	}

	/** Logs the seed user in with a session cookie the stand-in issued, as UserLogin stores it. */
	public static void login(int uid) throws Exception {
		Store store = StandIn.store();
		String cookie = "test-session-" + uid;
		JSONObject info = new JSONObject();
		synchronized (store) {
			store.sessions.put(cookie, uid);
			Store.User u = store.user(uid);
			info.put("USER_ID", u.id).put("USER_NAME", u.name);
		}
		Global.init(RuntimeEnvironment.getApplication());
		User user = new User();
		user.setUserInfo(info);
		user.setCookieToken(cookie);
		Global.login(cookie, user);
	}
}
