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
import com.dalnera.xiaobao.ui.Span;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** Test helpers shared by the page tests: log in, open a page:// URL, pull a list past its end, read the stand-in. */
public final class Browsing {
	private Browsing() {
	}

	/** Logs a store user in as UserLogin does: act=39 with a token the user service issued gives the cookie and the user's info. */
	public static void login(int uid) throws Exception {
		Store store = StandIn.store();
		// The nano time makes every token unique, so repeated logins within one test never reuse a
		// token.
		String token = "t" + uid + System.nanoTime();
		synchronized (store) {
			store.user(uid).tokens.add(token);
		}
		// The token is added to the user before the request, so the act=39 call can find it.
		JSONObject data = new JSONObject(get("https://api.example/zxp/new/i.php?act=39&uid=" + uid + "&token=" + token)).getJSONObject("data");
		User user = new User();
		user.setUserInfo(data.getJSONObject("user_info"));
		user.setCookieToken(data.getString("cookie_token"));
		Global.init(RuntimeEnvironment.getApplication());
		Global.login(data.getString("cookie_token"), user);
	}

	/** The body of a GET of the URL (the stand-in answers every host). */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens a page:// URL as PageManager does: the query's pairs become the page's string extras. */
	public static Host open(String url) throws Exception {
		Schema.Uri uri = Schema.parse(url);
		// The URL's path is a class name. A class that is not an Activity fails in asSubclass with
		// ClassCastException, and an unknown name fails with ClassNotFoundException.
		Class<? extends Activity> cls = Class.forName(uri.getPath()).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (Map.Entry<String, String> e : uri.getParameters().entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		return Host.open(cls, intent).settle(5000);
	}

	/** Scrolls the list (a scrolling Div) to its end, drags a finger on up well past it, and lets the app run. */
	public static Host pullUp(Host host, String id) {
		Div list = (Div) Element.getById(id);
		// The list must already sit at its end, so that the upward drag overscrolls it instead of
		// just scrolling.
		list.scrollToBottom();
		host.settle(500);
		View v = list.getView();
		long t = SystemClock.uptimeMillis();
		// The finger starts 5 px above the bottom and rises 100 px every 10 ms. The 60 moves reach
		// y - 6000 at 600 ms, and the up event lands at that height at 1000 ms.
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 60; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 6000, 0));
		return host.settle(5000);
	}

	/** The text of the span with the id, on the current page. */
	public static String text(String id) {
		// The cast throws ClassCastException when the id belongs to an element that is not a Span.
		return ((Span) Element.getById(id)).getText();
	}

	/** The last request to the stand-in that holds the given text, "" when none. */
	public static String lastRequest(String part) {
		Store store = StandIn.store();
		synchronized (store) {
			// Walks back from the newest request, so the most recent match wins.
			for (int i = store.requests.size() - 1; i >= 0; i--) {
				if (store.requests.get(i).contains(part)) {
					return store.requests.get(i);
				}
			}
		}
		return "";
	}

	/** Adds n running scenes of a seller (ids 301..), so that scene lists have a second page. */
	public static void addScenes(int seller, int n) {
		Store store = StandIn.store();
		long now = System.currentTimeMillis();
		synchronized (store) {
			for (int k = 1; k <= n; k++) {
				Store.Scene c = new Store.Scene();
				c.id = 300 + k; c.seller = seller; c.zck = 3; c.title = "加场" + k;
				// Each scene started an hour ago and ends 5 + k days from now, so all of them are
				// running and later ones end later.
				c.start = now - 3600000; c.end = now + 86400000L * (5 + k); c.created = now;
				store.scenes.put(c.id, c);
			}
		}
	}
}
