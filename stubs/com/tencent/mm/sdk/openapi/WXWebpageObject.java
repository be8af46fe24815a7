// Stand-in for the WeChat SDK's WXWebpageObject: the address of a shared webpage.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
