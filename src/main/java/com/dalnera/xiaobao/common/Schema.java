/*
 * Splits an address string into scheme, path and query once, when the object is built, and keeps
 * the original text for toString. getParameters decodes the query on every call, and getFile maps
 * the path into the app's cache folder through Global's context.
 */
package com.dalnera.xiaobao.common;

import java.io.File;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The addresses the framework understands: page://class?k=v, res://name.png (res://raw/x.mp3),
 * assets://path, cache://name, and the outside ones (http, https, sms, tel, market).
 */
public class Schema {

	public static Uri parse(String text) {
		return new Uri(text);
	}

	public static class Uri {
		private final String text;
		private final String scheme;
		private final String path;
		private final String query;

		Uri(String text) {
			this.text = text;
			int colon = text.indexOf(':');
			scheme = colon < 0 ? "" : text.substring(0, colon);
			String rest = colon < 0 ? text : text.substring(colon + 1);
			if (rest.startsWith("//")) {
				rest = rest.substring(2);
			}
			int mark = rest.indexOf('?');
			path = mark < 0 ? rest : rest.substring(0, mark);
			query = mark < 0 ? "" : rest.substring(mark + 1);
		}

		public String getScheme() {
			return scheme;
		}

		/** What follows the scheme: the page class, the resource or file name, the number. */
		public String getPath() {
			return path;
		}

		/**
		 * The query of a page:// address. Values are taken as written up to the next '&' (they may
		 * hold '|', spaces or new lines); a value that is percent-encoded is decoded.
		 */
		public Map<String, String> getParameters() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			// Empty pairs, as in "a=1&&b", are skipped. A key without '=' maps to "", and a
			// repeated key keeps its last value.
			for (String pair : query.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					// Every value is decoded, so '+' also becomes a space; a stray '%' makes
					// decode throw.
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					// not percent-encoded: keep it as written
				}
				map.put(key, value);
			}
			return map;
		}

		/** The local file of a cache:// address, in the app's cache folder. */
		public File getFile() {
			return new File(Global.getContext().getCacheDir(), path);
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
