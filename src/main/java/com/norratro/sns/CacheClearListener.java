/*
 * Confirm-button listener for the clear-cache dialog: a click asks the controller that built it to
 * clear its web view cache.
 */
package com.norratro.sns;

import android.content.DialogInterface;

final class CacheClearListener implements DialogInterface.OnClickListener{

	final GameMenuController controller;
	
	CacheClearListener(GameMenuController ct){
		controller = ct;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		controller.clearCache(); 
	}
}
