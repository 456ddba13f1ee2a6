package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * One link of the chain a pushed message is passed along: the first link that can handle it
 * executes it, the others pass it on.
 */
public abstract class C2dmMessageHandler {
	protected Context context;
	protected Handler handler;
	private C2dmMessageHandler next = null;

	public C2dmMessageHandler(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public final void setNext(C2dmMessageHandler next) {
		this.next = next;
	}

	public final void dispatch(Intent intent) {
		// When no link can handle the message and the chain ends, it is dropped silently.
		if (canHandle(intent)) {
			execute(intent);
		} else if (next != null) {
			next.dispatch(intent);
		}
	}

	protected abstract void execute(Intent intent);

	protected abstract boolean canHandle(Intent intent);
}
