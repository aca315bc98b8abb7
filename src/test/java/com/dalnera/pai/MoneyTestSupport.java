package com.dalnera.pai;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** For the money and event tests: a login as UserLogin makes it (act=39), and a pull past a list's end. */
final class MoneyTestSupport {

	private MoneyTestSupport() {
	}

	/** Logs the seed user in through act=39 with a token the user service issued, as UserLogin does. */
	static void login(int uid) throws Exception {
		Store store = StandIn.store();
		String token = "t" + uid + System.nanoTime();
		synchronized (store) {
			store.user(uid).tokens.add(token);
		}
		JSONObject data = new JSONObject(get("https://api.example/zxp/new/i.php?act=39&uid=" + uid + "&token=" + token)).getJSONObject("data");
		User user = new User();
		user.setUserInfo(data.getJSONObject("user_info"));
		user.setCookieToken(data.getString("cookie_token"));
		Global.init(RuntimeEnvironment.getApplication());
		Global.login(data.getString("cookie_token"), user);
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Scrolls the list to its end and pulls on past it, as a finger would. */
	static void pullPastBottom(Host host, String id) {
		Div list = (Div) Element.getById(id);
		list.scrollToBottom();
		host.settle(500);
		View v = list.getView();
		float density = v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300 * density, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, (300 - 20 * i) * density, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 100 * density, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		host.settle(5000);
	}
}
