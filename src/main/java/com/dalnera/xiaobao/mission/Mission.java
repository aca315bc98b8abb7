/*
 * Runs a mission's work on a shared thread pool and posts the outcome to the main looper. There it
 * calls complete or error on the page that created the mission, inside PageManager.within, so
 * elements that the handler creates or looks up belong to that page.
 */
package com.dalnera.xiaobao.mission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What JsonRequestor, Timeout and Task share: the page that was current when the mission was made
 * gets its result on the UI thread, through complete or error; a page that is gone gets nothing.
 */
abstract class Mission {
	/**
	 * One pool is shared by every mission. A cached pool starts threads as they are needed, so
	 * missions that run at once do not queue behind each other.
	 */
	static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	static final Handler UI = new Handler(Looper.getMainLooper());

	final String mission;
	final Page page;

	Mission(String mission) {
		this.mission = mission;
		// The page is taken at construction, so the result goes to the page that made the mission
		// even if another page is in front when the work ends.
		this.page = PageManager.getInstance().getCurrentPage();
	}

	/** Runs the work off the UI thread and hands its result to the page. */
	void inBackground(final Job work) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(work.execute(), null);
				} catch (Exception e) {
					// A thrown Exception becomes the failure, and data is null in that case.
					deliver(null, e);
				}
			}
		});
	}

	void deliver(final Object data, final Exception failure) {
		UI.post(new Runnable() {
			@Override
			public void run() {
				// The check runs on the UI thread at delivery time, not when the work ends, so a
				// page destroyed while the work ran gets nothing.
				if (page == null || page.isDestroyed()) {
					return;
				}
				PageManager.getInstance().within(page, new Runnable() {
					@Override
					public void run() {
						try {
							if (failure == null) {
								page.complete(mission, data);
							} else {
								page.error(mission, failure);
							}
						} catch (Exception e) {
							Log.w("xiaobao", "mission " + mission + " of " + page.getClass().getName(), e);
						}
					}
				});
			}
		});
	}
}
