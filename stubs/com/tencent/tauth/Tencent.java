// Stand-in for the QQ SDK's Tencent (not served): shareToQQ hands the share to QQ's app (package
// com.tencent.mobileqq) as an Intent started for result 10103; onActivityResultData hands that result to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_QQ_SHARE = 10103;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
				.putExtras(params)
				.putExtra("appId", appId);
		try {
			activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}

	/**
	 * This stub ignores requestCode; the QQ SDK handles only its own request codes.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError("result code " + resultCode));
		}
	}
}
