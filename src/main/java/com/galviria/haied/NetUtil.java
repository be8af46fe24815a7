/*
 * Reports connectivity as an int read from the system ConnectivityManager: 1 when there is an
 * active network and it is connected, and 0 otherwise, including when there is no active network
 * at all.
 */
package com.galviria.haied;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	//网络状态：0 无网络，1 有网络
	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
