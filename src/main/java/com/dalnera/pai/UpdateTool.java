/*
 * Reads the installed package's version and downloads bytes for an update. get opens one
 * HttpURLConnection and streams the body into memory in 8 KB reads. After each read it posts the
 * running total to the main thread, where the ProgressDialog may be touched. The calling thread
 * blocks until the whole body is in memory.
 */
package com.dalnera.pai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalnera.xiaobao.common.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The installed version, and the download of a new one. */
public class UpdateTool {

	/** verCode and verName of the installed package. */
	public static Map<String, Object> get_current_package_info(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("verCode", info.versionCode);
		map.put("verName", info.versionName);
		return map;
	}

	/**
	 * GETs the url over https with the headers and returns its bytes; the dialog's bar follows the download.
	 * Run it off the UI thread.
	 */
	public static byte[] get(String url, Network.Header[] headers, int timeout, final ProgressDialog progress) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url.replaceFirst("^http://", "https://")).openConnection();
		http.setConnectTimeout(timeout);
		http.setReadTimeout(timeout);
		for (Network.Header header : headers) {
			http.setRequestProperty(header.name, header.value);
		}
		Handler ui = new Handler(Looper.getMainLooper());
		// getContentLength connects and returns -1 when the server sends no usable length; the
		// posted Runnable handles that case.
		final int length = http.getContentLength();
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				// done is copied into a final local for each chunk, so each posted Runnable shows
				// the total at its own read, such as 8192 and then 16384.
				final int done = out.size();
				ui.post(new Runnable() {
					@Override
					public void run() {
						// Without a length the max follows done, so the bar always looks full;
						// with a length of 20000, after 8192 bytes it shows 8192 of 20000.
						progress.setMax(length > 0 ? length : done);
						progress.setProgress(done);
					}
				});
			}
			return out.toByteArray();
		} finally {
			http.disconnect();
		}
	}
}
