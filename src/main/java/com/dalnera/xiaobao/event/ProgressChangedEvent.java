/*
 * Callback that takes a progress value as a whole percent.
 */
package com.dalnera.xiaobao.event;

public interface ProgressChangedEvent {
	void on(int percent);
}
