/*
 * Shows a picture chosen by the address's prefix, in an ImageView that sizes itself. Web pictures
 * come from a shared in-memory cache or, on a miss, are downloaded on a small background pool. The
 * result is cached and handed back through later, where it is shown only if the address is still
 * the current one. Resource, cache and assets pictures are decoded at once in setSrc. Picture then
 * derives the view's size from the drawable's intrinsic size and the specs it is given.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalnera.xiaobao.common.Schema;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A picture: res://name.png is the app's drawable "name"; an http(s) URL is fetched off the UI
 * thread and shown when it arrives (a failed fetch leaves the image empty); cache://name and
 * assets://path are read from those places. With one dimension set it keeps the picture's aspect
 * ratio; with both it is stretched to them; with neither it has the picture's own size.
 */
public class Image extends Widget<Image> {
	/**
	 * Three daemon threads shared by all images, so pending downloads never keep the process
	 * alive.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xiaobao-image");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Bounded by the decoded bytes, 8 MiB in all, with the least recently used bitmaps evicted
	 * first. It is shared by every image.
	 */
	private static final LruCache<String, Bitmap> FETCHED = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * The address set last. A finished download is shown only while it still matches.
	 */
	private String src;

	public Image() {
		super(new Picture(context()));
	}

	private Picture picture() {
		return (Picture) view;
	}

	/** Shows the picture at this address; setting another one swaps it. */
	public Image setSrc(String uri) {
		src = uri;
		Context context = view.getContext();
		if (uri == null || uri.trim().length() == 0) {
			show(null);
		} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
			Bitmap cached = FETCHED.get(uri);
			if (cached != null) {
				show(drawable(context, cached));
			} else {
				// The old picture is cleared while the new one downloads.
				show(null);
				fetch(uri);
			}
		} else if (uri.startsWith("res:")) {
			show(resource(context, uri));
		} else {
			// Any other address is decoded synchronously on the calling thread. local() returns
			// null for schemes it does not know.
			show(local(context, uri));
		}
		return this;
	}

	private void show(Drawable drawable) {
		picture().setImageDrawable(drawable);
		relayout();
	}

	private void fetch(final String uri) {
		final Context context = view.getContext();
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				// A failed download is neither cached nor shown, so setting the same address again
				// retries it.
				if (bitmap == null) {
					return;
				}
				FETCHED.put(uri, bitmap);
				later(new Runnable() {
					@Override
					public void run() {
						// Drops a result whose image has since been given another address.
						if (uri.equals(src)) {
							show(drawable(context, bitmap));
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setInstanceFollowRedirects(true);
			// Any status outside 2xx counts as failure. Example: 404 / 100 is 4.
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** A fetched or read picture: one picture pixel to one dp. */
	private static Drawable drawable(Context context, Bitmap bitmap) {
		// DENSITY_DEFAULT is 160 dpi, so BitmapDrawable scales the intrinsic size by the screen
		// density. Example: a 100-pixel bitmap measures 300 pixels at density 3.
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** The app's drawable for res://name.png (res://name, res://dir/name.png too); null if there is none. */
	static Drawable resource(Context context, String uri) {
		String name = uri.substring(uri.indexOf(':') + 1);
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		// getIdentifier returns 0 when no drawable has that name.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		try {
			return context.getResources().getDrawable(id, context.getTheme());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A picture from cache:// or assets://; null when it cannot be read. */
	private static Drawable local(Context context, String uri) {
		try {
			Schema.Uri parsed = Schema.parse(uri);
			Bitmap bitmap;
			if ("assets".equals(parsed.getScheme())) {
				InputStream in = context.getAssets().open(parsed.getPath());
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} else if ("cache".equals(parsed.getScheme())) {
				// Schema resolves a cache address to a file path.
				bitmap = BitmapFactory.decodeFile(parsed.getFile().getPath());
			} else {
				return null;
			}
			return bitmap == null ? null : drawable(context, bitmap);
		} catch (Exception e) {
			return null;
		}
	}

	/** An ImageView that sizes itself as the element's rules say. */
	static final class Picture extends ImageView {
		Picture(Context context) {
			super(context);
			// Stretches to whatever box onMeasure chose. When only one side is fixed, that box
			// already keeps the picture's ratio.
			setScaleType(ScaleType.FIT_XY);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			Drawable d = getDrawable();
			int iw = d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
			int ih = d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
			int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
			int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
			int wSize = MeasureSpec.getSize(widthSpec) - padH, hSize = MeasureSpec.getSize(heightSpec) - padV;
			int w, h;
			if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
				w = wSize;
				h = hSize;
			} else if (wMode == MeasureSpec.EXACTLY) {
				w = wSize;
				// Example: exact width 200 with a 100×50 picture gives height 100, capped by any
				// AT_MOST height.
				h = iw == 0 ? 0 : Math.round(w * (float) ih / iw);
				if (hMode == MeasureSpec.AT_MOST) {
					h = Math.min(h, hSize);
				}
			} else if (hMode == MeasureSpec.EXACTLY) {
				h = hSize;
				// Same as above with the axes swapped. Example: exact height 100 with a 100×50
				// picture gives width 200.
				w = ih == 0 ? 0 : Math.round(h * (float) iw / ih);
				if (wMode == MeasureSpec.AT_MOST) {
					w = Math.min(w, wSize);
				}
			} else {
				// With neither side exact, the natural size is used, shrunk in proportion when
				// wider than an AT_MOST width. Example: 400×300 with a limit of 200 gives 200×150.
				// A height limit is not applied here.
				w = iw;
				h = ih;
				if (wMode == MeasureSpec.AT_MOST && w > wSize && iw > 0) {
					h = Math.round(ih * (float) wSize / iw);
					w = wSize;
				}
			}
			// Padding was taken off the spec sizes and is added back. Negative results clamp to 0.
			setMeasuredDimension(Math.max(0, w) + padH, Math.max(0, h) + padV);
		}
	}
}
