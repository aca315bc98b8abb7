/*
 * Runs the app's activities inside Robolectric in place of a device. Activity starts are read from
 * Robolectric's record and built in the same process, finishing activities are taken off a stack,
 * and the main looper's clock is moved forward by settle() instead of running with real time.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host: runs the app's activities in Robolectric as a device would. It keeps every activity
 * on a stack, builds the activities the app starts, finishes and resumes them, delivers results,
 * lets background threads run in real time and moves the main looper's clock over scheduled delays.
 * Intents for anything that is not an activity of this package are kept in {@link #external()}.
 */
public final class Host {
	/** Real time between looks while waiting. */
	private static final long POLL_MS = 20;
	/** Quiet real time before the clock is moved on to the next scheduled task. */
	private static final long JUMP_AFTER_MS = 150;
	/** Real time for background work that a step of the clock may have started. */
	private static final long JUMP_PAUSE_MS = 5;
	/** The least the clock moves in one step, so frame callbacks do not hold it back. */
	private static final long MIN_STEP_MS = 100;
	/** How far the clock moves while nothing changes, so timers that re-arm do not run it on forever. */
	private static final long HORIZON_MS = 5000;
	/** Quiet real time after which settle() returns. */
	private static final long STOP_AFTER_MS = 600;
	/** Time given to the app after a click or a back press. */
	private static final long AFTER_INPUT_MS = 10000;

	private static final String[] SYSTEM_CODE = { "java.", "javax.", "jdk.", "sun.", "com.sun.", "android.",
			"androidx.", "com.android.", "dalvik.", "libcore.", "org.robolectric.", "org.junit.", "junit.",
			"org.apache.maven.", "org.conscrypt.", "org.bouncycastle.", "com.google.common.", "standin." };

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry requester;
		final int requestCode;
		final Intent request;
		boolean resumed = true;

		Entry(ActivityController<? extends Activity> controller, Entry requester, int requestCode, Intent request) {
			this.controller = controller;
			this.requester = requester;
			this.requestCode = requestCode;
			this.request = request;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final Deque<Entry> stack = new ArrayDeque<>();
	private final List<Intent> external = new ArrayList<>();
	/** Any activity this host built: Robolectric keeps the app's starts in one place, reached through it. */
	private Activity witness;

	private Host() {
	}

	/** Starts the stand-in server and the manifest's launcher activity. */
	public static Host launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) {
			throw new IllegalStateException("no launcher activity in the manifest of " + app.getPackageName());
		}
		return open(activityClass(intent.getComponent()), intent);
	}

	/** Starts the stand-in server and the given activity. */
	public static Host open(Class<? extends Activity> cls, Intent intentOrNull) {
		StandIn.start();
		Host host = new Host();
		Intent intent = intentOrNull != null ? intentOrNull
				: new Intent(RuntimeEnvironment.getApplication(), cls);
		host.push(Robolectric.buildActivity(cls, intent).setup(), null, -1, intent);
		return host;
	}

	public Activity current() {
		Entry top = stack.peek();
		return top == null ? null : top.activity();
	}

	/** Intents the app sent outside itself: browser, share, dialler and the like. */
	public List<Intent> external() {
		return Collections.unmodifiableList(external);
	}

	/**
	 * Runs the app until nothing changes for a short while, or until maxMillis of real time has
	 * passed. Background threads get real time; when the app is quiet the main looper's clock moves
	 * on over scheduled delays, by at most HORIZON_MS since the last change and maxMillis in all.
	 */
	public Host settle(long maxMillis) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long deadline = now() + maxMillis;
		long clockBudget = maxMillis;
		long lastChange = now();
		long movedSinceChange = 0;
		while (now() < deadline) {
			main.idle();
			if (transitions() || !main.isIdle()) {
				lastChange = now();
				movedSinceChange = 0;
				continue;
			}
			if (backgroundBusy()) {
				pause(POLL_MS);
				continue;
			}
			long delay = nextDelay(main);
			if (now() - lastChange >= JUMP_AFTER_MS && delay >= 0 && movedSinceChange < HORIZON_MS
					&& clockBudget > 0) {
				long step = Math.min(Math.max(delay, MIN_STEP_MS), clockBudget);
				// On a device the main thread's clock runs with real time. Here a delayed task
				// runs only when this loop moves Robolectric's clock, by max(delay, MIN_STEP_MS)
				// but no more than the budget that is left, so a task can run later than its delay
				// asked for.
				main.idleFor(Duration.ofMillis(step));
				clockBudget -= step;
				movedSinceChange += step;
				pause(JUMP_PAUSE_MS);
				continue;
			}
			if (now() - lastChange >= STOP_AFTER_MS) {
				break;
			}
			pause(POLL_MS);
		}
		return this;
	}

	/** All visible text of the current activity, in layout order, one piece a line. */
	public String text() {
		List<String> lines = new ArrayList<>();
		Activity activity = current();
		if (activity != null) {
			collectText(activity.getWindow().getDecorView(), lines);
		}
		return String.join("\n", lines);
	}

	public Host click(View view) {
		// No touch events are sent before the click, unlike a tap on a device, so touch listeners
		// and pressed states do not see it.
		view.performClick();
		return settle(AFTER_INPUT_MS);
	}

	/** Clicks the first visible text containing the given string, or its nearest clickable ancestor. */
	public Host clickText(String text) {
		View view = findText(current().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no visible text '" + text + "' on " + current().getClass().getName()
					+ ":\n" + text());
		}
		View target = view;
		while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		if (!target.isClickable() && !target.hasOnClickListeners()) {
			target = view;
		}
		return click(target);
	}

	public Host back() {
		// The activity is called directly, skipping the key events a device would dispatch first,
		// so key listeners and dispatchKeyEvent overrides do not see the back press.
		current().onBackPressed();
		return settle(AFTER_INPUT_MS);
	}

	/** Draws the current activity's window at the screen size into a PNG (needs GraphicsMode NATIVE). */
	public void screenshot(File png) throws IOException {
		View root = current().getWindow().getDecorView();
		DisplayMetrics screen = root.getResources().getDisplayMetrics();
		int width = screen.widthPixels;
		int height = screen.heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = png.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Builds started activities and retires finished ones; true when the stack or external changed. */
	private boolean transitions() {
		boolean changed = false;
		ShadowActivity.IntentForResult started;
		while ((started = nextStarted()) != null) {
			changed = true;
			ComponentName target = ownActivity(started.intent);
			if (target == null) {
				// On a device the system would open another app here. This host only records the
				// intent, so the requesting activity never gets a result for it.
				external.add(started.intent);
				continue;
			}
			Entry requester = stack.peek();
			if (requester != null && requester.resumed) {
				requester.controller.pause();
			}
			Intent intent = new Intent(started.intent).setComponent(target);
			push(Robolectric.buildActivity(activityClass(target), intent).setup(), requester, started.requestCode,
					started.intent);
			if (requester != null && requester.resumed) {
				requester.controller.stop();
				requester.resumed = false;
			}
		}
		for (Entry entry : new ArrayList<>(stack)) {
			if (entry.activity().isFinishing()) {
				changed = true;
				finish(entry);
			}
		}
		return changed;
	}

	private void push(ActivityController<? extends Activity> controller, Entry requester, int requestCode,
			Intent request) {
		stack.push(new Entry(controller, requester, requestCode, request));
		witness = controller.get();
	}

	private void finish(Entry entry) {
		boolean top = entry == stack.peek();
		stack.remove(entry);
		if (entry.resumed) {
			entry.controller.pause();
		}
		Entry below = stack.peek();
		if (top && below != null && !below.resumed) {
			below.controller.restart();
			deliverResult(entry);
			below.controller.resume();
			below.resumed = true;
		} else {
			deliverResult(entry);
		}
		if (entry.resumed) {
			entry.controller.stop();
			entry.resumed = false;
		}
		entry.controller.destroy();
	}

	private void deliverResult(Entry entry) {
		if (entry.requestCode < 0 || entry.requester == null || !stack.contains(entry.requester)) {
			return;
		}
		ShadowActivity finished = shadowOf(entry.activity());
		shadowOf(entry.requester.activity()).receiveResult(entry.request, finished.getResultCode(),
				finished.getResultIntent());
	}

	/** The next activity start the app asked for, taken off both of Robolectric's lists of starts. */
	private ShadowActivity.IntentForResult nextStarted() {
		ShadowActivity.IntentForResult started = shadowOf(witness).getNextStartedActivityForResult();
		if (started != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return started;
	}

	/** The activity of this package that the intent opens, or null when it goes outside. */
	private static ComponentName ownActivity(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = pm.resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) {
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		if (!app.getPackageName().equals(component.getPackageName())) {
			return null;
		}
		try {
			ActivityInfo declared = pm.getActivityInfo(component, 0);
			return new ComponentName(declared.packageName, declared.name);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("activity not declared in the manifest: " + component.getClassName());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(ComponentName component) {
		try {
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no class for activity " + component.getClassName(), e);
		}
	}

	/** Milliseconds of main looper clock until its next scheduled task, or -1 when there is none. */
	private static long nextDelay(ShadowLooper main) {
		Duration next = main.getNextScheduledTaskTime();
		if (next == null || next.isZero()) {
			return -1;
		}
		return Math.max(0, next.toMillis() - SystemClock.uptimeMillis());
	}

	/** True while another thread runs code other than the JDK's, Android's, the test tools' and the stand-in's. */
	private static boolean backgroundBusy() {
		Thread self = Thread.currentThread();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == self) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (!isSystemCode(frame.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isSystemCode(String className) {
		for (String prefix : SYSTEM_CODE) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static void collectText(View view, List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				lines.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), lines);
			}
		}
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
