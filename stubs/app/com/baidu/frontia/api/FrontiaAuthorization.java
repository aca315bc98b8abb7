// Stand-in for the Baidu Frontia SDK: signs in locally with one stand-in identity per media type, remembered until cleared.
package com.baidu.frontia.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.FrontiaUser;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FrontiaAuthorization {

	public enum MediaType {
		WEIXIN, SINAWEIBO, QZONE, QQWEIBO, KAIXIN, RENREN, BAIDU
	}

	private final Set<String> authorized = new HashSet<String>();

	private static FrontiaUser.FrontiaUserDetail identity(String mediaType) {
		String media = mediaType.toLowerCase(Locale.ROOT);
		return new FrontiaUser.FrontiaUserDetail("standin-" + media + "-1", media + "_user");
	}

	public synchronized boolean isAuthorizationReady(String mediaType) {
		return authorized.contains(mediaType);
	}

	public void authorize(Activity activity, String mediaType, FrontiaAuthorizationListener.AuthorizationListener listener) {
		authorize(activity, mediaType, null, listener);
	}

	/**
	 * Always succeeds on the next main-looper turn with no sign-in screen, ignoring activity and
	 * scope; the SDK shows the media's login and can fail or be cancelled.
	 */
	public void authorize(Activity activity, final String mediaType, List<String> scope,
			final FrontiaAuthorizationListener.AuthorizationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (FrontiaAuthorization.this) {
					authorized.add(mediaType);
				}
				listener.onSuccess(identity(mediaType));
			}
		});
	}

	public synchronized boolean clearAuthorizationInfo(String mediaType) {
		authorized.remove(mediaType);
		return true;
	}

	public synchronized boolean clearAllAuthorizationInfos() {
		authorized.clear();
		return true;
	}

	public void getUserInfo(final String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isAuthorizationReady(mediaType)) {
					listener.onSuccess(identity(mediaType));
				} else {
					listener.onFailure(-1, "not authorized: " + mediaType);
				}
			}
		});
	}
}
