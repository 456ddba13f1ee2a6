/*
 * Runnable that sets one tracker's root tag, so GameTracker can update all trackers on parallel
 * threads.
 */
package com.norratro.utils.service;

final class RootTagSetter implements Runnable
{
	private Tracker tracker = null;
	private String rootTag = null;

	public RootTagSetter(Tracker tracker, String rootTag) {
		this.tracker = tracker;
		this.rootTag = rootTag;
	}

	@Override
	public final void run() {
		tracker.setRootTag(rootTag);
	}
}
