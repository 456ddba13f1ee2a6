/*
 * Decides whether this package may and should hold the C2DM registration, performs it and reports
 * the registration status to the server. register records this package as the holder after
 * requesting registration. registerServer and unregisterServer post status "1" or "0" and mark the
 * server as updated only when the post succeeds. Every public entry point first passes
 * isRegisterAvailable.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.os.Build;

import com.norratro.c2dm.C2dmRegistration;
import com.norratro.c2dm.C2dmUtils;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.service.HttpPostRequest;
import com.norratro.vividruntime.gg_1600.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class TicketC2dmRegistrar {

    public static void registerServer(Context context) {
        if (isRegisterAvailable(context)) if (postRegistrationStatus(context, "1")) {
            Logger.logDebug("registerServer ok");
            C2dmUtils.markServerUpdated(context);
        }
    }

    public static void unregisterServer(Context context) {
        if (isRegisterAvailable(context)) if (postRegistrationStatus(context, "0")) {
            Logger.logDebug("unregisterServer ok");
            C2dmUtils.markServerUpdated(context);
        }
    }

    /**
     * Returns true only when registration was requested here. It is skipped when another installed
     * package is recorded as holder, and proceeds when the record is empty, names an uninstalled
     * package or names this package.
     */
    public static boolean register(Context context) {
        boolean isRegistered = false;
        if (isRegisterAvailable(context)) {
            boolean isNeedRegister = true;
            String registeredPkg = C2dmRegistrationStore.getRegisteredPackage();
            if (0 < registeredPkg.length()) {
                if (PackageUtils.isPackageInstalled(context, registeredPkg)) {
                    if (!registeredPkg.equals(context.getPackageName())) {
                        Logger.logDebug("TicketC2DMManager:register: register package, " + registeredPkg);
                        isNeedRegister = false;
                    } else {
                        Logger.logDebug("TicketC2DMManager:register: register package mine");
                    }
                } else {
                    Logger.logDebug("TicketC2DMManager:register: register package not install");
                }
            } else {
                Logger.logDebug("TicketC2DMManager:register: register package not");
            }
            if (isNeedRegister) {
                C2dmRegistration.register(context, 1);
                Logger.logDebug("TicketC2DMManager:register: register mine:" + context.getPackageName());

                // The holder is recorded right after the request, so later register calls and
                // package-removal handling compare against this package.
                C2dmRegistrationStore.saveRegisteredPackage(context);
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    /**
     * Checks run in order, and the first failure returns false: storage mounted, the C2DM receive
     * permission held by this package, SDK at least FROYO, and saved login share data.
     */
    public static boolean isRegisterAvailable(Context context) {
        if (!LauncherUtil.checkSdCardMounted(null, context)) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: SDCard error");
        } else if (!PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: permission error");
        } else if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: adnrdoi version error");
        } else {
            if (LauncherUtil.isLoginShareDataSaved(context)) {
                return true;
            }
            Logger.logDebug("TicketC2DMManager:isCheckRegister: not login error");
        }
        return false;
    }

    /**
     * Returns true only for a 2xx response whose JSON body has stat equal to "ok". Any thrown
     * exception or read failure yields false.
     */
    private static boolean postRegistrationStatus(Context context, String status) {
        boolean result = false;
        String url = C2dmUrls.updateStatusUrl;
        try {
            String registrationId = C2dmUtils.getRegistrationId(context);
            String.valueOf(ShareUrlBuilder.getInstance().getServerType());
            HttpPostRequest request = new HttpPostRequest(0);
            request.setTimeout(-1);
            request.setContext(context);
            request.open(url, HttpPostRequest.METHOD_POST, 0);
            request.addParamName("status");
            request.addParamValue(status);
            // An empty registration id is left out of the request rather than sent blank.
            if (0 != registrationId.length()) {
                request.addParamName("registrationId");
                request.addParamValue(registrationId);
            }
            request.addParamName("appId");
            request.addParamValue(context.getString(R.string.ggee_AppId));
            request.send();
            // Integer division keeps the hundreds digit (for example, 204/100 = 2), so any 2xx
            // status passes.
            if (2 == request.getResponseCode() / 100) {
                try {
                    ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                    // The body is read chunk by chunk until getRemaining reports nothing left,
                    // then decoded as UTF-8.
                    while (0 < request.getRemaining()) {
                        try {
                            responseBytes.write(request.getChunk());
                        } catch (IOException e) {
                            return result;
                        }
                        request.nextChunk();
                    }
                    try {
                        String response = new String(responseBytes.toByteArray(), "UTF-8");
                        if (new JSONObject(response).getString("stat").equals("ok")) {
                            return true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        return result;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {}
        return result;
    }

}
