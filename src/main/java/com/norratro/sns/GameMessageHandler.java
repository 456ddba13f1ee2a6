/*
 * Routes messages posted for the web view page to the controller according to their what code. The
 * codes cover game messages, url changes, return to game, storing start parameters, launching an
 * app and reloading. Any other code goes to the controller's delegate. Every exception, such as an
 * obj of the wrong type, is logged instead of thrown.
 */
package com.norratro.sns;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class GameMessageHandler extends Handler{

	final GameMenuController controller;
	
	GameMessageHandler(GameMenuController ct){
		controller = ct;
	}
	
	/*
	 * if handle javascript method between gtp api,
	 * => handled in this method(refer Message.what)
	 */
	 @Override
	 public final void handleMessage(Message msg) {
	 Logger.logDebug("mGameHandler: msg.what:" + msg.what);
	 try {
		 String value;
		 switch (msg.what) {
		 case 2:
		 //to caller
		 if(msg.obj != null){
			 controller.onGameMessage((String)msg.obj);
		 }
		 break;
		 case 3:
		 if(msg.obj != null){
			 controller.onUrlChanged((String)msg.obj);
		 }
		 break;
		 case 6:
		 //close
		 controller.onReturnToGame();
		 break;
		 case 327684:
		 //set param
		 value = (String)msg.obj;
		 Logger.logDebug("value:" + value+":end");
		 // The string is split on single spaces. For example, "startpage=5 mode=1" becomes two
		 // parameters.
		 controller.mStartParam = value.split(" ");
		 break;
		 case 327685:
		 //launchapp
		 String[] params = (String[])msg.obj;
		 controller.launchApp(params[0], params[1]);
		 
		 break;
		 case 327686:
		 //reload
		 controller.onReload();
		 break;
		default:
			controller.mDelegate.handleMessage(msg);
		}
	} catch (Exception e) {
		Logger.logException(e);
	}
}
	
}
