/*
 * Works out one identifier for the device and caches it in static fields. It uses the telephony
 * IMEI if there is one. Otherwise it uses the Wi-Fi MAC address, checked against a copy kept in
 * preferences, and it records which source was chosen so getDeviceIdPrefix can label the value.
 * The account-name, account-count and subscriber-ID helpers each catch any exception and return a
 * fallback. getDeviceId and getDeviceIdPrefix are synchronized on the class, so the cached value
 * and its type are always written together.
 */
package com.norratro.utils.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.norratro.utils.android.PrefsStore;

public final class DeviceId
{
	/**
	 * Device ID type.
	 */
	private static DeviceIdType deviceIdType = DeviceIdType.NONE;
	/**
	 * Null until the first lookup; an empty string means no source gave a value, and getDeviceId
	 * then tries again on its next call.
	 */
	private static String cachedDeviceId = null;

	/**
	 * Return google account.
	 *
	 * @param context Content
	 * @param index Index
	 * @return account name
	 */
	public static String getGoogleAccountName(Context context, int index)
	{
		try
		{
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType("com.google");
			int i = 0;
			for (Account account : accounts)
			{
				// Accounts are counted in the order the AccountManager returns them, so an index
				// that is negative or past the end gives no match.
				if (i == index)
				{
					return account.name;
				}
				i++;
			}
		}
		catch (Exception e)
		{
		}
		// Returned both when the index has no match and when the account lookup throws.
		return "";
	}

	/**
	 * Return Google account number.
	 * @param context Context
	 * @return Google account number
	 */
	public static int getGoogleAccountCount(Context context)
	{
		try
		{
			AccountManager manager = AccountManager.get(context);
			return manager.getAccountsByType("com.google").length;
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Return device ID.
	 * @param context Context
	 * @return Device ID
	 */
	public synchronized static String getDeviceId(Context context)
	{
		// An empty cached value is treated like null, so a device that had no IMEI and no usable
		// MAC is probed again on every call.
		if (cachedDeviceId == null || cachedDeviceId.equals(""))
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = getImei(telephonyManager);
			if (imei.equals(""))
			{
				String mac = getWifiMacAddress(context);
				String prefMac = PrefsStore.getString(context, "PREF_MAC_ADDR", "<PREFS_SECRET>");
				deviceIdType = DeviceIdType.WIFIMAC;
				// Cases: a MAC now and none stored, so it is stored and used; no MAC now but one
				// stored, so the stored one is used; both equal, so the MAC is used. Anything
				// else, both empty or the two different, gives "" and NONE. For example
				// "00:11:22:33:44:55" becomes "001122334455".
				if (!mac.equals("") && prefMac.equals(""))
				{
					PrefsStore.putString(context, "PREF_MAC_ADDR", mac, "<PREFS_SECRET>");
					cachedDeviceId = mac.replaceAll(":", "");
				}
				else if (mac.equals("") && !prefMac.equals(""))
				{
					cachedDeviceId = prefMac.replaceAll(":", "");
				}
				else if (!mac.equals("") && mac.equals(prefMac))
				{
					cachedDeviceId = mac.replaceAll(":", "");
				}
				else
				{
					cachedDeviceId = "";
					deviceIdType = DeviceIdType.NONE;
				}
			}
			else
			{
				cachedDeviceId = imei;
				deviceIdType = DeviceIdType.IMEI;
			}
		}

		return cachedDeviceId;
	}

	/**
	 * Return device ID prefix.
	 * @param context Context
	 * @return Device ID prefix
	 */
	public synchronized static String getDeviceIdPrefix(Context context)
	{
		String returnValue = "";
		// Makes sure deviceIdType was set by a lookup before the switch reads it.
		if (cachedDeviceId == null)
		{
			getDeviceId(context);
		}

		switch (deviceIdType)
		{
			case NONE:
			{
				returnValue = "";
				break;
			}

			case WIFIMAC:
			{
				returnValue = "MACW:";
				break;
			}

			case IMEI:
			{
				returnValue = "IMEI:";
				break;
			}
		}

		return returnValue;
	}

	/**
	 * Return IMEI.
	 * @param telephonyMgr TelephonyManager
	 * @return IMEI
	 */
	private static String getImei(TelephonyManager telephonyMgr)
	{
		String imei = "";
		try
		{
			// A null device ID throws here and is caught, which leaves "". A 15-character value
			// keeps only its first 14 characters.
			if (telephonyMgr.getDeviceId().length() > 14)
			{
				imei = telephonyMgr.getDeviceId().substring(0, 14);
			}
			else
			{
				imei = telephonyMgr.getDeviceId();
			}
		}
		catch (Exception e)
		{

		}
		return imei;
	}

	/**
	 * Return Wi-Fi MAC Address.
	 * @param context Content
	 * @return MAC address
	 */
	private static String getWifiMacAddress(Context context)
	{
		String macAddr = "";
		try
		{
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			macAddr = wifiInfo.getMacAddress();
			if (macAddr == null)
			{
				macAddr = "";
			}
		}
		catch (Exception e)
		{
		}

		return macAddr;
	}

	/**
	 * Get the subscriber ID.
	 *
	 * @param telephonyMgr
	 *            Telephone manager.
	 * @return String Subscriber ID.
	 */
	public static String getSubscriberId(TelephonyManager telephonyMgr)
	{
		// Fifteen zeros are returned when the manager gives null or the call throws.
		String imsi = "000000000000000";
		try
		{
			imsi = telephonyMgr.getSubscriberId();
			if (imsi == null)
			{
				imsi = "000000000000000";
			}
		}
		catch (Exception e)
		{

		}

		return imsi;
	}
}
