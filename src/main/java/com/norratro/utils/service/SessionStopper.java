/*
 * Runnable that stops one tracker's session on its own thread.
 */
package com.norratro.utils.service;

final class SessionStopper implements Runnable {

	private Tracker tracker = null;

	public SessionStopper(Tracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.stopSession();
	}
}
