// Stand-in for the WeChat SDK's IWXAPI (the SDK is not served under this package): only what the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request on to WeChat; false when WeChat is not there to take it. */
	boolean sendReq(SendMessageToWX.Req req);
}
