/*
 * A mission whose work is any Job the caller supplies; go starts it, and the result comes later on
 * the UI thread.
 */
package com.dalnera.xiaobao.mission;

/** Runs a Job off the UI thread; its result reaches complete, a failure error. */
public class Task extends Mission {
	private final Job job;

	public Task(String mission, Job job) {
		super(mission);
		this.job = job;
	}

	public void go() {
		inBackground(job);
	}
}
