/*
 * A broadcast receiver that hands a push message to the page PageManager reports as current.
 * onNotification runs inside within, so that page's elements are found.
 */
package com.dalnera.xiaobao.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages (action com.dalnera.xiaobao.NOTIFICATION, the JSON text in the extra
 * "message") and hands each to the current page's onNotification.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String message = intent.getStringExtra("message");
		final Page page = PageManager.getInstance().getCurrentPage();
		// If no page is open or the message is missing, the broadcast is dropped.
		if (page != null && message != null) {
			PageManager.getInstance().within(page, new Runnable() {
				@Override
				public void run() {
					page.onNotification(message);
				}
			});
		}
	}
}
