// Stand-in for the WeChat SDK's WXAPIFactory: the IWXAPI it makes hands each request to WeChat's app
// (package com.tencent.mm) as an Intent carrying what the request holds.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.putExtra("appId", registered)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("webpageUrl", msg.mediaObject.webpageUrl)
						.putExtra("title", msg.title)
						.putExtra("description", msg.description)
						.putExtra("thumbData", msg.thumbData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
