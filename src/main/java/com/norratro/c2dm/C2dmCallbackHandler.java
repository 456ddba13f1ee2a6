package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norratro.utils.android.Logger;

/**
 * Last link of the chain: takes every message the links before it left, so none is passed on
 * unhandled.
 */
public class C2dmCallbackHandler extends C2dmMessageHandler {

	public C2dmCallbackHandler(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void execute(Intent intent) {
		Logger.logDebug("c2dm message not shown");
		Logger.logIntent(intent);
	}

	@Override
	protected boolean canHandle(Intent intent) {
		// Because of this, a link set after this one is never reached.
		return true;
	}
}
