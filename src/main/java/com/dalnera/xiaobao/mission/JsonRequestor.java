/*
 * Fetches a JSON object from a URL on a worker thread, optionally through a file cache, and lets
 * Mission deliver it to the creating page. go wraps request in a Job. request chooses between the
 * cache file and fetch, throws if the answer has an "error" key, and writes a body it has just
 * fetched to the cache. fetch does the GET with timeouts and the login cookie.
 */
package com.dalnera.xiaobao.mission;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Schema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * GETs a JSON object off the UI thread and gives it to the page's complete; a failure goes to
 * error: the network's own exception, or an Exception holding the server's message when the answer
 * carries "error". It sends the login cookie. With a cache lifetime, an answer younger than it is
 * taken from the cache folder instead of the network.
 */
public class JsonRequestor extends Mission {
	private final String url;
	/**
	 * The cache lifetime in milliseconds. At zero or less the cache is neither read nor written.
	 */
	private final int cacheMillis;

	public JsonRequestor(String mission, String url) {
		// A lifetime of zero means every call goes to the network.
		this(mission, url, 0);
	}

	public JsonRequestor(String mission, String url, int cacheMillis) {
		super(mission);
		this.url = url;
		this.cacheMillis = cacheMillis;
	}

	public void go() {
		inBackground(new Job() {
			@Override
			public Object execute() throws Exception {
				return request();
			}
		});
	}

	private JSONObject request() throws Exception {
		// The file name comes from the URL's hash in hex, so the same URL always maps to the same
		// file; a hash of 255 gives json-ff.cache.
		File cache = Schema.parse("cache://json-" + Integer.toHexString(url.hashCode()) + ".cache").getFile();
		// The cache is fresh only when caching is on, the file exists and its age is under the
		// lifetime. With 60000 and a file written 59 s ago, the body is read from disk; at 61 s it
		// is fetched again.
		boolean fresh = cacheMillis > 0 && cache.exists() && System.currentTimeMillis() - cache.lastModified() < cacheMillis;
		String body = fresh ? new String(Files.readAllBytes(cache.toPath()), "UTF-8") : fetch();
		JSONObject json = new JSONObject(body);
		// This check runs before caching, so a server error answer is never written to the cache.
		// A body read from the cache is checked again as well.
		if (json.has("error")) {
			throw new Exception(json.getString("error"));
		}
		// Only a body that was just fetched is written back, because rewriting a fresh one would
		// reset its age.
		if (cacheMillis > 0 && !fresh) {
			try (FileOutputStream out = new FileOutputStream(cache)) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		return json;
	}

	private String fetch() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// The connection may take 15 s to open and 30 s to read. If either limit runs out, the
		// call throws and the page's error gets the exception.
		http.setConnectTimeout(15000);
		http.setReadTimeout(30000);
		String token = Configuration.getInstance().getString("user-auth-token", null);
		// The cookie is sent only for a non-empty token. Its name comes from the configuration.
		if (token != null && token.length() > 0) {
			http.setRequestProperty("Cookie", Configuration.getInstance().getProperty("user_auth_token_name") + "=" + token);
		}
		// getInputStream throws for an HTTP error status, so that answer goes to error without
		// being parsed.
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// disconnect runs after the stream has closed, whether reading succeeded or not.
			http.disconnect();
		}
	}
}
