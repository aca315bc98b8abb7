// Stand-in for the Baidu Frontia SDK: a plain local sign-in service, no network, no init needed.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaAuthorization;

public class Frontia {
	private static final FrontiaAuthorization AUTHORIZATION = new FrontiaAuthorization();

	public static FrontiaAuthorization getAuthorization() {
		return AUTHORIZATION;
	}
}
