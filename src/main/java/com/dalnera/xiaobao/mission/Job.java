/*
 * The unit of background work that Task and JsonRequestor pass to Mission.inBackground.
 */
package com.dalnera.xiaobao.mission;

/** Work that a Task runs off the UI thread; its result goes to the page's complete(). */
public interface Job {
	Object execute() throws Exception;
}
