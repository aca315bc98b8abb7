package com.dalnera.pai;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Test helpers for the Gen-B screens, which only a page:// URL opens. */
public final class GenB {

	private GenB() {
	}

	/** Opens a page:// URL as PageManager does: the query's pairs become the page's string extras. */
	public static Host open(String url) throws Exception {
		Schema.Uri uri = Schema.parse(url);
		Class<? extends Activity> cls = Class.forName(uri.getPath()).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (Map.Entry<String, String> e : uri.getParameters().entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		return Host.open(cls, intent).settle(5000);
	}

	/** Logs a seed user in as UserLogin leaves it: a cookie the store issued, and the user's info. */
	public static void login(int uid) throws Exception {
		Store store = StandIn.store();
		String token = "test-" + uid;
		synchronized (store) {
			store.sessions.put(token, uid);
		}
		User user = new User();
		user.setUserInfo(new JSONObject().put("USER_ID", uid).put("USER_NAME", store.userName(uid)));
		user.setCookieToken(token);
		Global.init(RuntimeEnvironment.getApplication());
		Global.login(token, user);
	}

	/** Adds n running scenes of a seller (ids 301..), so that scene lists have a second page. */
	public static void addScenes(int seller, int n) {
		Store store = StandIn.store();
		long now = System.currentTimeMillis();
		synchronized (store) {
			for (int k = 1; k <= n; k++) {
				Store.Scene c = new Store.Scene();
				c.id = 300 + k; c.seller = seller; c.zck = 3; c.title = "加场" + k;
				c.start = now - 3600000; c.end = now + 86400000L * (5 + k); c.created = now;
				store.scenes.put(c.id, c);
			}
		}
	}

	/** The last request to the stand-in that holds the given text, "" when none. */
	public static String lastRequest(String part) {
		Store store = StandIn.store();
		synchronized (store) {
			for (int i = store.requests.size() - 1; i >= 0; i--) {
				if (store.requests.get(i).contains(part)) {
					return store.requests.get(i);
				}
			}
		}
		return "";
	}

	/** A finger pulling the list, scrolled to its end, up past its bottom. */
	public static void pullUp(Host host, String id) {
		Div list = (Div) Element.getById(id);
		list.scrollToBottom();
		host.settle(500);
		View v = list.getView();
		float x = v.getWidth() / 2f, y0 = v.getHeight() - 10, y1 = 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
		host.settle(5000);
	}
}
