/*
 * Runs as the C2DM receiver service and routes each incoming intent by action. A package removal
 * can make this package take over the registration when the removed package held it. A re-received
 * message goes through a receive and callback chain, while a fresh message goes through a chain
 * that can also forward it to another installed package. Other actions fall to the base receiver,
 * whose registration callbacks report status to the server through TicketC2dmRegistrar.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.norratro.c2dm.C2DMBaseReceiver;
import com.norratro.c2dm.C2dmCallbackHandler;
import com.norratro.c2dm.C2dmMessageHandler;
import com.norratro.c2dm.C2dmReceiveHandler;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.service.EnvironmentCheck;

import java.util.ArrayList;

public class TicketC2DMReceiverService extends C2DMBaseReceiver {
	private Handler handler = new Handler();

	public TicketC2DMReceiverService() {
		super("");
	}

	@Override
	protected final boolean handleIntent(Context context, Intent intent) {
		boolean handled = true;
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			if (TicketC2dmRegistrar.isRegisterAvailable(context)) {
				boolean isTarget = false;
				String registeredPkg = C2dmRegistrationStore.getRegisteredPackage();
				// An empty stored name means no package holds the registration, so every removal
				// counts; otherwise only removal of the stored package does.
				if (registeredPkg.length() > 0) {
					String removedPkg = intent.getData().getEncodedSchemeSpecificPart();
					if (removedPkg != null && registeredPkg.equals(removedPkg)) {
						isTarget = true;
					}
				} else {
					isTarget = true;
				}
				// The registered package is gone: register here if this package is the one to take over
				if (isTarget) {
					String registrationPackage = findRegistrationPackage(context);
					// Registers only when this package is the one findRegistrationPackage picks
					// from the installed set.
					if (registrationPackage != null && registrationPackage.equals(context.getPackageName())) {
						TicketC2dmRegistrar.register(context);
					}
				}
			}
		} else if (intent.getAction().equals("android.intent.action.gg_1600.c2dm_rereceve")) {
			// This chain leaves out TicketC2dmReReceiveHandler, so a message that already arrived
			// by forwarding is not forwarded again here.
			C2dmMessageHandler messageHandler = new C2dmReceiveHandler(context, this.handler);
			messageHandler.setNext(new C2dmCallbackHandler(context, this.handler));
			messageHandler.dispatch(intent);

			processing = false;
		} else {
			handled = super.handleIntent(context, intent);
		}
		return handled;
	}

	@Override
	public final void onMessage(Context context, Intent intent) {
		C2dmReceiveHandler receiveHandler = new C2dmReceiveHandler(context, this.handler);
		C2dmCallbackHandler callbackHandler = new C2dmCallbackHandler(context, this.handler);
		TicketC2dmReReceiveHandler reReceiveHandler = new TicketC2dmReReceiveHandler(context, this.handler);
		// Chain order is receive handler, then the forwarding handler, then the callback handler.
		receiveHandler.setNext(reReceiveHandler);
		reReceiveHandler.setNext(callbackHandler);
		receiveHandler.dispatch(intent);

		processing = false;
	}

	@Override
	public final void onRegistered(Context context, String registrationId) {
		TicketC2dmRegistrar.registerServer(context);
	}

	@Override
	public final void onError(String errorId) {
	}

	@Override
	public final void onUnregistered(Context context) {
		TicketC2dmRegistrar.unregisterServer(context);
	}

	// Chooses the installed package that should hold the C2DM registration:
	// the avatar app, otherwise the loader package with the lowest number
	private static String findRegistrationPackage(Context context) {
		ArrayList packageNames = PackageUtils.getInstalledPackageNames(context);
		String chosenPackage;
		if (packageNames != null) {
			String prefix = PackageUtils.getTicketLoaderPackageBase(context);
			int lowestNumber = -1;
			chosenPackage = null;
			for (String packageName : (ArrayList<String>) packageNames) {
				if (packageName != null && PackageUtils.hasPermission(context, packageName, "com.google.android.c2dm.permission.RECEIV")) {
					// The avatar package is taken outright and sets lowestNumber to 0, so later
					// loaders with non-negative numbers cannot replace it. Because it skips the
					// comparison, it also replaces any loader seen before it.
					if (packageName.equals("com.norratro.avatar")) {
						lowestNumber = 0;
						chosenPackage = packageName;
						continue;
					}
					if (packageName.startsWith(prefix)) {
						int number = -1;
						try {
							// The suffix after the loader prefix must parse as an integer. For
							// example, suffixes "12" then "3" leave the package ending in 3. A
							// non-numeric suffix keeps number at -1 and is skipped.
							number = Integer.parseInt(packageName.replace(prefix, ""));
						} catch (NumberFormatException e) {
						}
						if (number != -1 && (lowestNumber == -1 || number < lowestNumber)) {
							lowestNumber = number;
							chosenPackage = packageName;
						}
					}
				}
			}
		} else {
			chosenPackage = null;
		}
		return chosenPackage;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		EnvironmentCheck.check(this);
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	static void startWakeService(Context context, Intent intent) {

		// The wake lock is created on first use and then acquired on every call, before the
		// service is started.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService("power");
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
		}
		wakeLock.acquire();
		// The same intent, with its action and extras, is redirected to this service class.
		intent.setClassName(context, TicketC2DMReceiverService.class.getName());
		context.startService(intent);
	}
}
