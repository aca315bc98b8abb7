// Stand-in for the Baidu Frontia SDK: the sign-in callbacks.
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public class FrontiaAuthorizationListener {
	public interface AuthorizationListener {
		void onSuccess(FrontiaUser result);

		void onFailure(int errorCode, String errorMessage);

		void onCancel();
	}

	public interface UserInfoListener {
		void onSuccess(FrontiaUser.FrontiaUserDetail result);

		void onFailure(int errorCode, String errorMessage);
	}
}
