package com.lanrevan.sms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which network the phone is on.
 */
public class NetworkUtil
{
	public static boolean isMobileConnected(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiConnected(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network counts, so isMobileConnected is false while wifi is active, even
		// if mobile data is also up.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
