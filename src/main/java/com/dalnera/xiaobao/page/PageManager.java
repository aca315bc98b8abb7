/*
 * A singleton that keeps the open pages in opening order and starts new ones. Every redirect and
 * request goes through start. start opens from the current page, or from the application context
 * in a new task when no page is open. It puts the opener's name on the intent and can finish the
 * opener. within makes a given page current for the length of a call, and Page's lifecycle reports
 * in through opened and closed.
 */
package com.dalnera.xiaobao.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;

import java.util.LinkedList;
import java.util.Map;

/**
 * Opens pages. Every open is asked for by the current page: it is the opener (its class name reaches
 * the new page's getRequestPage), and closeCurrent finishes it once the new page is asked for.
 */
public class PageManager {
	static final String REQUEST_PAGE = "request-page";

	private static final PageManager instance = new PageManager();

	/**
	 * The open pages, oldest first.
	 */
	private final LinkedList<Page> pages = new LinkedList<Page>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only during within, and it takes precedence over the newest page in getCurrentPage.
	 */
	private Page active;
	private String lastClosed;

	public static PageManager getInstance() {
		return instance;
	}

	/** The page whose code runs now, else the top page that is not closing; null before any page. */
	public Page getCurrentPage() {
		if (active != null) {
			return active;
		}
		// The search starts at the newest page and skips pages that are finishing, so a page that
		// has just called finish is never chosen.
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (!pages.get(i).isFinishing()) {
				return pages.get(i);
			}
		}
		return null;
	}

	/** Runs the action as the given page's code: elements it makes and looks up belong to that page. */
	public void within(Page page, Runnable action) {
		// The previous page is saved and restored, so nested within calls unwind in order and an
		// exception still restores it.
		Page previous = active;
		active = page;
		try {
			action.run();
		} finally {
			active = previous;
		}
	}

	public void redirect(Class<?> page, boolean closeCurrent) {
		redirect(page, null, closeCurrent);
	}

	public void redirect(final Class<?> page, final boolean closeCurrent, int delay) {
		// The opener is taken now, not when the delay ends. If it is finishing by then, nothing
		// opens.
		final Page from = getCurrentPage();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (from == null || !from.isFinishing()) {
					start(from, page, null, closeCurrent, -1);
				}
			}
		}, delay);
	}

	public void redirect(Class<?> page, Bundle params, boolean closeCurrent) {
		start(getCurrentPage(), page, params, closeCurrent, -1);
	}

	public void redirect(Schema.Uri target) {
		redirect(target, false);
	}

	/** page://class?k=v opens that page with the query as its parameters; other schemes go to the system. */
	public void redirect(Schema.Uri target, boolean closeCurrent) {
		Page from = getCurrentPage();
		if (!"page".equals(target.getScheme())) {
			Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(target.toString()));
			// Without a page, the new-task flag is needed to start an activity from the
			// application context.
			context(from).startActivity(from == null ? view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : view);
			if (closeCurrent && from != null) {
				from.finish();
			}
			return;
		}
		Bundle params = new Bundle();
		// Each query pair becomes a string extra, and the path names the page class.
		for (Map.Entry<String, String> entry : target.getParameters().entrySet()) {
			params.putString(entry.getKey(), entry.getValue());
		}
		try {
			start(from, Class.forName(target.getPath()), params, closeCurrent, -1);
		} catch (ClassNotFoundException e) {
			// An unknown class is logged and nothing opens.
			Log.w("xiaobao", "no page " + target, e);
		}
	}

	/** Opens the page for a result, which comes back to the asking page's onResult(requestCode, ..). */
	public void request(Class<?> page, int requestCode, Bundle params) {
		start(getCurrentPage(), page, params, false, requestCode);
	}

	private void start(Page from, Class<?> page, Bundle params, boolean closeCurrent, int requestCode) {
		Intent intent = new Intent(context(from), page);
		if (params != null) {
			intent.putExtras(params);
		}
		// With no opener there is no request page and no result can come back, so closeCurrent and
		// requestCode have no effect.
		if (from == null) {
			context(null).startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		intent.putExtra(REQUEST_PAGE, from.getClass().getName());
		// A negative code, such as the -1 every redirect passes, means no result is expected.
		if (requestCode >= 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
		// The opener finishes only after the new page has been asked for.
		if (closeCurrent) {
			from.finish();
		}
	}

	private Context context(Page from) {
		return from != null ? from : Global.getContext();
	}

	/** Records a new page; pages of an application that is gone (an earlier process) are dropped. */
	void opened(Page page) {
		// The loop runs over a copy because it removes from the list. A different Application
		// object marks a page left from an earlier process.
		for (Page open : new LinkedList<Page>(pages)) {
			if (open.getApplication() != page.getApplication()) {
				pages.remove(open);
			}
		}
		pages.add(page);
	}

	void closed(Page page) {
		lastClosed = page.getClass().getName();
		pages.remove(page);
	}

	/** The class name of the page that closed last: who handed control back to a page that resumes. */
	String lastClosed() {
		return lastClosed;
	}

	/** The pages that are open, oldest first. */
	LinkedList<Page> pages() {
		return pages;
	}
}
