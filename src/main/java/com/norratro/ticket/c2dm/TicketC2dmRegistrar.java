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

    public static void registerServer(Context paramContext) {
        if (isRegisterAvailable(paramContext)) if (postRegistrationStatus(paramContext, "1")) {
            Logger.logDebug("registerServer ok");
            C2dmUtils.markServerUpdated(paramContext);
        }
    }

    public static void unregisterServer(Context paramContext) {
        if (isRegisterAvailable(paramContext)) if (postRegistrationStatus(paramContext, "0")) {
            Logger.logDebug("unregisterServer ok");
            C2dmUtils.markServerUpdated(paramContext);
        }
    }

    public static boolean register(Context paramContext) {
        boolean isRegistered = false;
        if (isRegisterAvailable(paramContext)) {
            boolean isNeedRegister = true;
            String registeredPkg = C2dmRegistrationStore.getRegisteredPackage();
            if (0 < registeredPkg.length()) {
                if (PackageUtils.isPackageInstalled(paramContext, registeredPkg)) {
                    if (!registeredPkg.equals(paramContext.getPackageName())) {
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
                C2dmRegistration.register(paramContext, 1);
                Logger.logDebug("TicketC2DMManager:register: register mine:" + paramContext.getPackageName());

                C2dmRegistrationStore.saveRegisteredPackage(paramContext);
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    public static boolean isRegisterAvailable(Context paramContext) {
        if (!LauncherUtil.checkSdCardMounted(null, paramContext)) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: SDCard error");
        } else if (!PackageUtils.hasPermission(paramContext, paramContext.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: permission error");
        } else if (8 > Build.VERSION.SDK_INT) {
            Logger.logDebug("TicketC2DMManager:isCheckRegister: adnrdoi version error");
        } else {
            if (LauncherUtil.isLoginShareDataSaved(paramContext)) {
                return true;
            }
            Logger.logDebug("TicketC2DMManager:isCheckRegister: not login error");
        }
        return false;
    }

    private static boolean postRegistrationStatus(Context paramContext, String paramString) {
        boolean result = false;
        String str1 = C2dmUrls.updateStatusUrl;
        try {
            String str2 = C2dmUtils.getRegistrationId(paramContext);
            String.valueOf(ShareUrlBuilder.getInstance().getServerType());
            String str3 = "postServer url:" + str1;
            HttpPostRequest localHttpPostRequest = new HttpPostRequest(0);
            localHttpPostRequest.setTimeout(-1);
            localHttpPostRequest.setContext(paramContext);
            localHttpPostRequest.open(str1, 2, 0);
            localHttpPostRequest.addParamName("status");
            localHttpPostRequest.addParamValue(paramString);
            if (0 != str2.length()) {
                localHttpPostRequest.addParamName("registrationId");
                localHttpPostRequest.addParamValue(str2);
            }
            localHttpPostRequest.addParamName("appId");
            localHttpPostRequest.addParamValue(paramContext.getString(R.string.ggee_AppId));
            localHttpPostRequest.send();
            int i = localHttpPostRequest.getResponseCode() / 100;
            if (2 != i) {
                String str6 = "responce code:" + localHttpPostRequest.getResponseCode();
            } else {
                try {
                    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                    while (0 < localHttpPostRequest.getRemaining()) {
                        try {
                            localByteArrayOutputStream.write(localHttpPostRequest.getChunk());
                        } catch (IOException localIOException) {
                            return result;
                        }
                        localHttpPostRequest.nextChunk();
                    }
                    try {
                        String str4 = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
                        String str5 = "response:" + str4;
                        if (new JSONObject(str4).getString("stat").equals("ok")) {
                            return true;
                        }
                    } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                        return result;
                    }
                } catch (Exception localException) {
                    String str7 = "postServer e:" + localException.toString();
                }
            }
        } catch (Exception localException) {}
        return result;
    }

}
