/*
 * The base activity of every screen. onCreate registers the page with PageManager and enforces
 * login. It then builds the element tree and runs onLoad inside within, so element lookups resolve
 * to this page. Restart, back, activity results and dialog buttons route their subclass hooks
 * through within in the same way. finish and onDestroy unregister the page, and onPause and
 * onResume start or stop an optional shake listener.
 */
package com.dalnera.xiaobao.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.dalnera.xiaobao.bean.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.common.ShakeListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

import java.util.ArrayList;

/**
 * A screen: the title on top, the body filling the middle, the navigator at the bottom, and the
 * "mask-layer" overlay over them. onLoad runs once the screen is built, resume on coming back to it
 * from another page; complete and error get the results of the missions the page started.
 */
public abstract class Page extends Activity {
	/** The logged-in user, set before onLoad of a page whose isLogin() is true. */
	protected User user;

	/**
	 * The class name of the page that handed control here. onCreate takes it from the opener's
	 * intent, and onRestart replaces it with the page that just closed.
	 */
	private String requestPage;
	/**
	 * The root of the element tree made by build. traverse searches from it, so it is null until
	 * the page has been built.
	 */
	private Element root;
	private ShakeListener shakeListener;
	/**
	 * True between onResume and onPause. It tells registerShakeListener whether to start the
	 * sensor now or leave that to onResume.
	 */
	private boolean resumed;

	protected abstract Element createTitle() throws Exception;

	protected abstract Element createBody() throws Exception;

	protected abstract Element createNavigator() throws Exception;

	protected void onLoad() throws Exception {
	}

	/** Called when the page shows again after the page above it closed. */
	public void resume() {
	}

	/** The back key: true keeps the page, false lets it close. */
	protected boolean onBack() {
		return false;
	}

	/** The result of a page opened with PageManager.request; a request that was cancelled brings none. */
	protected void onResult(int requestCode, Bundle data) {
	}

	public void onNotification(String json) {
	}

	public int enterTransition() {
		return 0;
	}

	public int exitTransition() {
		return 0;
	}

	/** True for a page that only a logged-in user may open. */
	public boolean isLogin() {
		return false;
	}

	public void complete(String mission, Object data) throws Exception {
	}

	public void error(String mission, Exception ex) throws Exception {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.init(this);
		// requestWindowFeature has to come before setContentView, which runs only later inside
		// within.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// animation maps any non-zero code to a fade and passes 0 through unchanged.
		overridePendingTransition(animation(enterTransition(), true), 0);
		requestPage = getIntent().getStringExtra(PageManager.REQUEST_PAGE);
		// The page is registered before the login check, so a page that finishes for lack of login
		// is still recorded and is later removed by finish.
		PageManager.getInstance().opened(this);
		if (isLogin()) {
			user = Global.getLoginUser();
			// No user, or a user id of zero or less, counts as logged out. The login page opens,
			// and this page finishes without being built.
			if (user == null || user.getUserId() <= 0) {
				tip("您尚未登陆，请登陆后再操作");
				toLogin();
				finish();
				return;
			}
		}
		PageManager.getInstance().within(this, new Runnable() {
			@Override
			public void run() {
				try {
					// build and onLoad run inside within, so the elements they create and look up
					// belong to this page. An exception is only logged, and if build threw, the
					// page has no content.
					setContentView(build().getView());
					onLoad();
				} catch (Exception e) {
					Log.w("xiaobao", "loading " + getClass().getName(), e);
				}
			}
		});
	}

	/** The root: title, body (the rest of the height) and navigator, with the mask layer over them. */
	Element build() throws Exception {
		root = new Div().setWidth(1.0f).setHeight(1.0f).setBackgroundColor(background());
		Element title = createTitle();
		if (title != null) {
			root.append(title);
		}
		Element body = createBody();
		// The body always sits in a wrapper of height -3, the rest of the height. A null body
		// still gets an empty wrapper, which keeps the title and navigator in place.
		root.append(body == null ? new Div().setWidth(1.0f).setHeight(-3) : new Div().setWidth(1.0f).setHeight(-3).append(body));
		Element navigator = createNavigator();
		if (navigator != null) {
			root.append(navigator);
		}
		// The mask layer is appended last, after title, body and navigator, and starts hidden.
		return root.append(new Div().setId("mask-layer").setTop(0).setLeft(0).setWidth(1.0f).setHeight(1.0f).setBackgroundColor(0x4C000000).setDisplay("none"));
	}

	int background() {
		return 0xFFFFFFFF;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return, the page that just closed becomes the request page, for example a Login that
		// finished.
		requestPage = PageManager.getInstance().lastClosed();
		PageManager.getInstance().within(this, new Runnable() {
			@Override
			public void run() {
				resume();
			}
		});
	}

	@Override
	public void onBackPressed() {
		PageManager.getInstance().within(this, new Runnable() {
			@Override
			public void run() {
				if (!onBack()) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reaches onResult, and setResult below is what sets it.
		if (resultCode != RESULT_OK) {
			return; // cancelled: no result to hand on
		}
		// A missing intent or missing extras give an empty Bundle, so onResult never gets null.
		final Bundle result = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		PageManager.getInstance().within(this, new Runnable() {
			@Override
			public void run() {
				onResult(requestCode, result);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition is called after super.finish, which is the order the exit
		// animation needs.
		overridePendingTransition(0, animation(exitTransition(), false));
		// Records this page as lastClosed for the page that resumes next, and removes it from the
		// open list.
		PageManager.getInstance().closed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// The shake listener is registered only while the page is in front.
		if (shakeListener != null) {
			sensors().unregisterListener(shakeListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (shakeListener != null) {
			sensors().registerListener(shakeListener, sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onDestroy() {
		// This also covers pages that the system destroys without finish being called.
		PageManager.getInstance().closed(this);
		super.onDestroy();
	}

	private static int animation(int code, boolean enter) {
		if (code == 0) {
			return 0;
		}
		// Every non-zero code gives the same platform fade, and the code's value selects nothing
		// else.
		return enter ? android.R.anim.fade_in : android.R.anim.fade_out;
	}

	/** A one-pair page parameter, for redirect, request and setResult. */
	public static Bundle parameter(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	/**
	 * Ints are stored as strings so that getString reads them back.
	 */
	public static Bundle parameter(String key, int value) {
		return parameter(key, String.valueOf(value));
	}

	/** A parameter of this page: from parameter(..) or the page:// query; null when absent. */
	public String getString(String key) {
		Bundle extras = getIntent().getExtras();
		// getString returns null for a missing key, as it does when there are no extras at all.
		return extras == null ? null : extras.getString(key);
	}

	/** Hands the result to the page that requested this one, and closes this page. */
	public void setResult(Bundle result) {
		// The result code is RESULT_OK, so the requesting page's onActivityResult passes the
		// result on. This page then closes at once.
		setResult(RESULT_OK, new Intent().putExtras(result));
		finish();
	}

	/** The class name of the page that handed control to this one: its opener, or the page that just closed. */
	public String getRequestPage() {
		return requestPage;
	}

	public void back() {
		finish();
	}

	public void tip(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void alert(String message) {
		alert(null, message);
	}

	public void alert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public void confirm(String title, String message, final ConfirmHandler handler) {
		// An empty title becomes null, so the dialog shows no title. Both buttons run the handler
		// inside within for this page.
		new AlertDialog.Builder(this).setTitle("".equals(title) ? null : title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PageManager.getInstance().within(Page.this, new Runnable() {
					@Override
					public void run() {
						handler.confirm();
					}
				});
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PageManager.getInstance().within(Page.this, new Runnable() {
					@Override
					public void run() {
						handler.cancel();
					}
				});
			}
		}).show();
	}

	/** Shows what went wrong. */
	public void onError(Exception e) {
		tip(e.getMessage());
	}

	/** Calls the executable for each element of this page whose id matches the regular expression. */
	public void traverse(String idRegex, Executable executable) {
		ArrayList<Element> found = new ArrayList<Element>();
		// Depth-first from the root, a parent before its children. The whole id must match,
		// because String.matches anchors the pattern: "item_\\d+" finds item_3 but not item_3a.
		collect(root, idRegex, found);
		for (Element element : found) {
			executable.modify(element);
		}
	}

	private static void collect(Element element, String idRegex, ArrayList<Element> found) {
		// A null root, as before build, gives no matches.
		if (element == null) {
			return;
		}
		if (element.getId() != null && element.getId().matches(idRegex)) {
			found.add(element);
		}
		for (Element child : element.getChildren()) {
			collect(child, idRegex, found);
		}
	}

	/** Shares through the system's share sheet. */
	public void share(String title, String text, String linkUrl, String imageUrl, ShareListener listener) {
		// One plain-text share: the title as subject, and the text and link joined by a space.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + " " + linkUrl);
		try {
			startActivity(Intent.createChooser(send, title));
			// onSuccess follows as soon as the chooser has started. If starting it throws,
			// onFailure gets -1 and the exception's message.
			listener.onSuccess();
		} catch (Exception e) {
			listener.onFailure(-1, e.getMessage());
		}
	}

	/** Calls the listener on each shake of the device while the page is in front. */
	public void registerShakeListener(ShakeListener listener) {
		shakeListener = listener;
		// If the page is in front the sensor starts now; otherwise onResume starts it.
		if (resumed) {
			sensors().registerListener(listener, sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	private SensorManager sensors() {
		return (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	/** Plays a sound of the app: res://raw/name.mp3. */
	public void playSound(String uri) {
		// A leading raw/ and everything from the first dot are stripped from the uri's path, so
		// raw/ding.mp3 gives the resource name ding.
		String name = Schema.parse(uri).getPath().replaceFirst("^raw/", "").replaceFirst("\\..*$", "");
		MediaPlayer player = MediaPlayer.create(this, getResources().getIdentifier(name, "raw", getPackageName()));
		// If create fails to give a player, no sound plays.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each player releases itself when its sound ends.
					mp.release();
				}
			});
			player.start();
		}
	}

	/** Opens the login page, which comes back to this one after a login. */
	void toLogin() {
		try {
			// closeCurrent is false, so the page that asked stays open for now. page-before-login
			// carries its class name so AccountForm.back can return to it.
			PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), parameter("page-before-login", getClass().getName()), false);
		} catch (ClassNotFoundException e) {
			Log.w("xiaobao", "no login page", e);
		}
	}
}
