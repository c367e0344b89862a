/*
 * Static helpers. The version lookups fall back to 0 or "" when the package is not found. Other
 * helpers make random UUID ids, send SMS and place calls directly (each needs its permission
 * granted), read screen metrics and convert units, and get the device's IPv4 address from wifi or
 * from any interface.
 */
package com.syvobex.expresscoming.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;

public class AppUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static String getUuid() {
		return UUID.randomUUID().toString();
	}

	/** 后台发短信 (SEND_SMS), long text split into parts. */
	public static void sendSilentSMS(Context context, String phone, String text) {
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits text that is too long for one SMS into parts sent together; no sent
		// or delivery intents are passed, so the caller learns nothing of the outcome.
		sms.sendMultipartTextMessage(phone, null, sms.divideMessage(text), null, null);
	}

	/** 直接拨号 (CALL_PHONE). */
	public static void callPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
		// 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int px2sp(Context context, float px) {
		// Divides by scaledDensity and adds 0.5 to round to the nearest value: 44 px at
		// scaledDensity 3.0 gives 14.67 + 0.5 = 15.17, which becomes 15.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** Dotted IPv4 of the wifi link; "0.0.0.0" when not connected. */
	public static String getWifiIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		// getIpAddress packs the address lowest byte first, so each octet is shifted out from the
		// bottom: 0x0101A8C0 reads as 192.168.1.1.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/** First non-loopback IPv4 address of any interface (mobile data); null if none. */
	public static String getGprsIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// Four address bytes mean IPv4, so IPv6 addresses are skipped.
					if (!a.isLoopbackAddress() && a.getAddress().length == 4)
						return a.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}
}
