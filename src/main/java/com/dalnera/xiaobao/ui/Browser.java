package com.dalnera.xiaobao.ui;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnera.xiaobao.event.JavascriptInterface;
import com.dalnera.xiaobao.event.ProgressChangedEvent;
import com.dalnera.xiaobao.event.RedirectEvent;

import java.util.Locale;

/**
 * A web view. onRedirect hears every address the page goes to; page:, sms:, tel:, market: and the
 * other non-web addresses are not loaded here but only handed to it. setInterface puts a bridge
 * object "xiaobao" in the page: window.xiaobao.post(message) reaches the handler on the UI thread.
 */
public class Browser extends Widget<Browser> {
	private ProgressChangedEvent loadingHandler;
	private RedirectEvent redirectHandler;

	public Browser() {
		super(new WebView(context()));
		WebView web = web();
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return redirected(request.getUrl().toString());
			}

			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return redirected(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress(100);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int percent) {
				progress(percent);
			}
		});
	}

	private WebView web() {
		return (WebView) view;
	}

	@Override
	boolean block() {
		return true;
	}

	/** Loads the address ("about:blank" too). */
	public Browser setHref(String url) {
		if (url != null) {
			web().loadUrl(url);
		}
		return this;
	}

	/** Load progress, 0 to 100. */
	public void onLoading(ProgressChangedEvent handler) {
		loadingHandler = handler;
	}

	public void onRedirect(RedirectEvent handler) {
		redirectHandler = handler;
	}

	public void setInterface(final JavascriptInterface handler) {
		web().addJavascriptInterface(new Bridge(this, handler), "xiaobao");
	}

	public void refresh() {
		web().reload();
	}

	public void back() {
		if (web().canGoBack()) {
			web().goBack();
		}
	}

	public void forward() {
		if (web().canGoForward()) {
			web().goForward();
		}
	}

	private void progress(final int percent) {
		final ProgressChangedEvent handler = loadingHandler;
		if (handler != null) {
			run(new Runnable() {
				@Override
				public void run() {
					handler.on(percent);
				}
			});
		}
	}

	/** Tells the handler; true (do not load here) for an address that is not a web one. */
	boolean redirected(final String url) {
		final RedirectEvent handler = redirectHandler;
		if (handler != null) {
			run(new Runnable() {
				@Override
				public void run() {
					handler.on(url);
				}
			});
		}
		String lower = url.toLowerCase(Locale.ROOT);
		return !(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("about:") || lower.startsWith("file:")
				|| lower.startsWith("data:") || lower.startsWith("javascript:"));
	}

	/** The object the page's scripts see as window.xiaobao. */
	static final class Bridge {
		private final Browser browser;
		private final JavascriptInterface handler;

		Bridge(Browser browser, JavascriptInterface handler) {
			this.browser = browser;
			this.handler = handler;
		}

		/** Called by the page's script on a binder thread: the handler runs on the UI thread. */
		@android.webkit.JavascriptInterface
		public void post(final String message) {
			later(new Runnable() {
				@Override
				public void run() {
					browser.run(new Runnable() {
						@Override
						public void run() {
							handler.handle(message);
						}
					});
				}
			});
		}
	}
}
