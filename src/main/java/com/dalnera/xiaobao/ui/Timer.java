/*
 * end holds epoch ms, or -1 when it is unset or not a number. render writes either the remaining
 * time or the ended text and returns the ms left. tick calls render and reposts itself just after
 * the next whole second while time remains and the view is attached. Attaching starts the tick,
 * detaching removes it, and setEndTime reruns it at once.
 */
package com.dalnera.xiaobao.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A countdown to an end time (epoch milliseconds, as the server sends them; a value small enough
 * to be seconds counts as seconds). It shows "d天h小时m分s秒", ticking each second while on screen,
 * and the text of setTextIfEnded once the time has come (or when the end time is not a number).
 */
public class Timer extends Widget<Timer> {
	private long end = -1;
	private String ended = "";
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = render();
			// Removing first keeps a single pending tick, even when both setEndTime and attaching
			// run it.
			view.removeCallbacks(this);
			if (left > 0 && view.isAttachedToWindow()) {
				// Waits until the next second boundary plus 5 ms: at a clock of 12.300 s that is
				// 705 ms, so the seconds change just after the clock does.
				view.postDelayed(this, 1000 - (System.currentTimeMillis() % 1000) + 5);
			}
		}
	};

	public Timer() {
		super(new TextView(context()));
		text().setTextColor(0xFF000000);
		text().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				tick.run();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeCallbacks(tick);
			}
		});
	}

	private TextView text() {
		return (TextView) view;
	}

	public Timer setEndTime(String time) {
		try {
			long value = Long.parseLong(time == null ? "" : time.trim());
			// A value below 100000000000 is taken as seconds, so 5 becomes 5000 ms.
			end = value < 100000000000L ? value * 1000 : value;
		} catch (NumberFormatException e) {
			end = -1;
		}
		tick.run();
		return this;
	}

	public Timer setTextIfEnded(String text) {
		ended = text == null ? "" : text;
		render();
		return this;
	}

	/** The font size in sp. */
	public Timer setTextSize(int size) {
		text().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	/** Shows the time left; returns it (ms), 0 once ended. */
	private long render() {
		long left = end - System.currentTimeMillis();
		if (end < 0 || left <= 0) {
			text().setText(ended);
			return 0;
		}
		long seconds = left / 1000;
		text().setText(seconds / 86400 + "天" + seconds % 86400 / 3600 + "小时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒");
		return left;
	}
}
