/*
 * A delayed mission: go schedules, on the UI thread, the delivery of a null result after delay
 * milliseconds.
 */
package com.dalnera.xiaobao.mission;

/**
 * Calls complete(mission, null) on the page after the delay, unless the page is gone by then, so a
 * re-arming Timeout stops with its page.
 */
public class Timeout extends Mission {
	private final int delay;

	public Timeout(String mission, int delay) {
		super(mission);
		this.delay = delay;
	}

	public void go() {
		UI.postDelayed(new Runnable() {
			@Override
			public void run() {
				// deliver posts one more message, so complete runs just after the delay ends, and
				// the page is checked at that point.
				deliver(null, null);
			}
		}, delay);
	}
}
