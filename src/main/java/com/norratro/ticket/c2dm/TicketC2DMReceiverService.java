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
	protected final boolean handleIntent(Context paramContext, Intent paramIntent) {
		boolean bool = true;
		if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			if (TicketC2dmRegistrar.isRegisterAvailable(paramContext)) {
				boolean isTarget = false;
				String registeredPkg = C2dmRegistrationStore.getRegisteredPackage();
				if (registeredPkg.length() > 0) {
					String removedPkg = paramIntent.getData().getEncodedSchemeSpecificPart();
					if (removedPkg != null && registeredPkg.equals(removedPkg)) {
						isTarget = true;
					}
				} else {
					isTarget = true;
				}
				// The registered package is gone: register here if this package is the one to take over
				if (isTarget) {
					String str1 = findRegistrationPackage(paramContext);
					if (str1 != null && str1.equals(paramContext.getPackageName())) {
						TicketC2dmRegistrar.register(paramContext);
					}
				}
			}
		} else if (paramIntent.getAction().equals("android.intent.action.gg_1600.c2dm_rereceve")) {
			C2dmMessageHandler localC2dmMessageHandler = new C2dmReceiveHandler(paramContext, this.handler);
			localC2dmMessageHandler.setNext(new C2dmCallbackHandler(paramContext, this.handler));
			localC2dmMessageHandler.dispatch(paramIntent);

			processing = false;
		} else {
			bool = super.handleIntent(paramContext, paramIntent);
		}
		return bool;
	}

	@Override
	public final void onMessage(Context paramContext, Intent paramIntent) {
		C2dmReceiveHandler localC2dmReceiveHandler = new C2dmReceiveHandler(paramContext, this.handler);
		C2dmCallbackHandler localC2dmCallbackHandler = new C2dmCallbackHandler(paramContext, this.handler);
		TicketC2dmReReceiveHandler localTicketC2dmReReceiveHandler = new TicketC2dmReReceiveHandler(paramContext, this.handler);
		localC2dmReceiveHandler.setNext(localTicketC2dmReReceiveHandler);
		localTicketC2dmReReceiveHandler.setNext(localC2dmCallbackHandler);
		localC2dmReceiveHandler.dispatch(paramIntent);

		processing = false;
	}

	@Override
	public final void onRegistered(Context paramContext, String paramString) {
		String str = "********** TicketC2DMReceiverService onRegistered registration:" + paramString;
		TicketC2dmRegistrar.registerServer(paramContext);
	}

	@Override
	public final void onError(String paramString) {
		String str = "********** TicketC2DMReceiverService onError errorId:" + paramString;
	}

	@Override
	public final void onUnregistered(Context paramContext) {
		TicketC2dmRegistrar.unregisterServer(paramContext);
	}

	// Chooses the installed package that should hold the C2DM registration:
	// the avatar app, otherwise the loader package with the lowest number
	private static String findRegistrationPackage(Context paramContext) {
		ArrayList localArrayList = PackageUtils.getInstalledPackageNames(paramContext);
		String str1;
		if (localArrayList != null) {
			String prefix = PackageUtils.getTicketLoaderPackageBase(paramContext);
			int i = -1;
			str1 = null;
			for (String str2 : (ArrayList<String>) localArrayList) {
				if (str2 != null && PackageUtils.hasPermission(paramContext, str2, "com.google.android.c2dm.permission.RECEIV")) {
					if (str2.equals("com.norratro.avatar")) {
						i = 0;
						str1 = str2;
						continue;
					}
					if (str2.startsWith(prefix)) {
						int j = -1;
						try {
							j = Integer.parseInt(str2.replace(prefix, ""));
						} catch (NumberFormatException localNumberFormatException) {
						}
						if (j != -1 && (i == -1 || j < i)) {
							i = j;
							str1 = str2;
						}
					}
				}
			}
		} else {
			str1 = null;
		}
		return str1;
	}

	@Override
	public void onStart(Intent paramIntent, int paramInt) {
		EnvironmentCheck.check(this);
		super.onStart(paramIntent, paramInt);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	static void startWakeService(Context paramContext, Intent paramIntent) {

		if (wakeLock == null) {
			PowerManager localPowerManager = (PowerManager) paramContext.getSystemService("power");
			wakeLock = localPowerManager.newWakeLock(1, "C2DM_LIB");
		}
		wakeLock.acquire();
		paramIntent.setClassName(paramContext, TicketC2DMReceiverService.class.getName());
		paramContext.startService(paramIntent);
	}
}
