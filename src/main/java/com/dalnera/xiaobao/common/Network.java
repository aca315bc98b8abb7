/*
 * Holds Header, a fixed name and value pair that is set as an HTTP request property.
 */
package com.dalnera.xiaobao.common;

/** What the framework's HTTP calls send besides the URL. */
public class Network {

	public static class Header {
		public final String name;
		public final String value;

		public Header(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
