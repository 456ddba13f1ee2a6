/*
 * Reads, copies and saves the session entry named ryoma_app_store_session_key in WebView cookies.
 * The android.webkit CookieManager singleton is the live store, and PrefsStore under the key
 * local_lsik holds a backup. storeSharedKey and restoreCookieFromShared write the backup;
 * getSessionKey with isShared writes it back as a cookie through setSessionCookie when the live
 * cookie lacks the entry. Cookie writes happen only when the value differs from what
 * readSessionCookie returns, and each is followed by a CookieSyncManager sync, whose getInstance
 * throws until initCookieSync has created it. Every method catches its exceptions and logs them.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

public class SessionCookieManager
{
    public SessionCookieManager()
    {
    }

    /**
     * Returns only the session entry when keyOnly is set, otherwise the full cookie header for
     * urlString. The result is never null, and it is "" when no cookie or entry is found or a call
     * fails.
     */
    public static String getSessionKey(Context context, String urlString, boolean keyOnly, boolean isShared)
    {
        String sessionKey = "";

        Logger.logDebug("getKey url:" + urlString + " keyonly:" + keyOnly + " isShared:" + isShared);
        try
        {
            if (keyOnly)
            {
                sessionKey = readSessionCookie(urlString);
            } else
            {
                sessionKey = CookieManager.getInstance().getCookie(urlString);
            }
            if (sessionKey == null)
            {
                sessionKey = "";
            }
            // Without a session cookie, restore the stored shared key and read once more
            if (isShared && sessionKey.indexOf("ryoma_app_store_session_key") == -1)
            {
                // An empty stored backup skips the write, but the re-read below still runs.
                String sharedKey = PrefsStore.getString(context, "local_lsik", "nvme0oda4tyu3gjs");
                if (sharedKey.length() != 0)
                {
                    setSessionCookie(urlString, sharedKey);
                }
                // The recursive call passes isShared as false, so it cannot recurse again and the
                // depth is at most one.
                sessionKey = getSessionKey(context, urlString, keyOnly, false);
            }
        } catch (Exception exception) {
            Logger.logError("============= getKey error :" + exception.toString());
        }

        return sessionKey;
    }

    /**
     * Splits the header on ";" and returns the entry containing the session name with every space
     * removed. For example, "a=1; ryoma_app_store_session_key=xyz" gives
     * "ryoma_app_store_session_key=xyz". When several entries match, the last one wins, and no
     * match or any failure gives "".
     */
    private static String readSessionCookie(String urlString)
    {
        String sessionKey = "";
        String cookie;
        try
        {
            cookie = CookieManager.getInstance().getCookie(urlString);
            if (cookie == null)
            {
                // A null means no cookie is stored for the URL. Using "" makes the split yield one
                // empty part that never matches.
                cookie = "";
            }
        } catch (Exception exception) {
            Logger.logError("getUrlCookie error :" + exception.toString());
            return sessionKey;
        }
        try
        {
            String parts[] = cookie.split(";");
            int count = parts.length;
            for (int j = 0; j < count; j++)
            {
                String part = parts[j];

                // The test is a substring check, so an entry whose value merely contains the name
                // also matches.
                if (part.indexOf("ryoma_app_store_session_key") != -1)
                    sessionKey = part.replaceAll(" ", "");

            }

        } catch (Exception exception) {
            Logger.logError("url cookie error e:" + exception.toString());
        }
        return sessionKey;
    }

    /**
     * Copies the session entry from sourceUrl's cookies to targetUrl with "; Secure" appended,
     * skipping the write when targetUrl already holds the same bare entry. Returns the last
     * matching source entry, or "" when the source has no cookie or an exception occurs.
     */
    public static String syncSessionCookie(String targetUrl, String sourceUrl)
    {
        String sessionKey = "";
        try
        {
            CookieManager cookieManager = CookieManager.getInstance();
            String sourceCookie = cookieManager.getCookie(sourceUrl);

            if (sourceCookie == null)
            {
                return "";
            } else {
                // Read once before the loop, so each matching source entry is compared with the
                // target's original value, not with one written in an earlier pass.
                String currentKey = readSessionCookie(targetUrl);
                if (sourceCookie != null) {
                    String parts[] = sourceCookie.split(";");
                    int count = parts.length;
                    int j = 0;
                    while (j < count) {
                        String part = parts[j];
                        if (part.indexOf("ryoma_app_store_session_key") != -1) {
                            sessionKey = part.replaceAll(" ", "");
                            if (!sessionKey.equals(currentKey)) {
                                // The Secure attribute limits the cookie to HTTPS requests. The
                                // comparison above uses the bare name=value form, without the
                                // attribute.
                                String secureCookie = sessionKey + "; Secure";
                                Logger.logDebug("*** set cookie");
                                cookieManager.setCookie(targetUrl, secureCookie);
                                CookieSyncManager.getInstance().sync();
                            } else {
                                Logger.logDebug("session str: ok return");
                            }
                        }
                        j++;
                    }
                }
            }
        }catch (Exception e){
            Logger.logError("copyKey error e:" + e.toString());
        }
        return sessionKey;
    }

    /**
     * CookieSyncManager.getInstance throws while no instance exists; the catch then creates one
     * from context, so repeat calls leave the existing instance alone.
     */
    public static void initCookieSync(Context context)
    {
        try
        {
            android.webkit.CookieSyncManager.getInstance();
        } catch (Exception exception){
            Logger.logDebug("CookieSyncManager.createInstance");
            android.webkit.CookieSyncManager.createInstance(context);
        }
    }

    /**
     * Saves the first session entry in cookieValue, with spaces stripped, as the backup. When
     * nothing matches, nothing is written and the old backup stays; a null cookieValue fails in
     * split and is logged.
     */
    public static void storeSharedKey(Context context, String cookieValue)
    {
        try
        {
            String sessionKey = "";
            String parts[] = cookieValue.split(";");
            for (int j = 0; j < parts.length; j++)
            {
                if (parts[j].indexOf("ryoma_app_store_session_key") != -1)
                {
                    sessionKey = parts[j].replaceAll(" ", "");
                    break;
                }
            }
            if (sessionKey.length() > 0)
            {
                PrefsStore.putString(context, "local_lsik", sessionKey, "nvme0oda4tyu3gjs");
            }
        } catch (Exception e) {
            Logger.logError("setSharedKey error:" + e.toString());
        }
    }

    /**
     * Copies the live session entry for url into the backup in prefs. The write happens only when
     * the entry is non-empty and differs from the stored value.
     */
    public static void restoreCookieFromShared(Context context, String url)
    {
        try
        {
            Logger.logDebug("setCookieFormShared");
            String currentCookie = readSessionCookie(url);

            String localKey = PrefsStore.getString(context, "local_lsik", "nvme0oda4tyu3gjs");

            if (currentCookie != null && currentCookie.length() != 0 && !currentCookie.equals(localKey))
            {
                Logger.logDebug("copy shared data");
                PrefsStore.putString(context, "local_lsik", currentCookie, "nvme0oda4tyu3gjs");
            }
        } catch (Exception exception) {
            Logger.logError("setCookieFormShared error :" + exception.toString());
        }
    }

    /**
     * Compares and stores the whole cookieValue, not just its matching entry, so callers pass one
     * name=value pair such as readSessionCookie returns. Null or empty values, and values without
     * the session name, are ignored.
     */
    public static void setSessionCookie(String url, String cookieValue)
    {
        try
        {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieValue != null && cookieValue.length() != 0)
            {
                String currentKey = readSessionCookie(url);
                if (cookieValue.indexOf("ryoma_app_store_session_key") != -1)
                {
                    String sessionKey = cookieValue.replaceAll(" ", "");
                    if (sessionKey.equals(currentKey))
                    {
                        Logger.logDebug("session str: ok return");
                    } else
                    {
                        String secureCookie = sessionKey + "; Secure";
                        Logger.logDebug("*** set cookie");
                        cookieManager.setCookie(url, secureCookie);
                        CookieSyncManager.getInstance().sync();
                    }
                }
            }
        }catch (Exception e){
            Logger.logError("copyKey error e:" + e.toString());
        }
    }
}
