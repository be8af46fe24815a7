/*
 * App IDs that the WeChat and QQ share calls register with.
 */
package com.galviria.haied;

public class ApiUrl {
	//微信
	public static final String WX_AppID  = "YOUR_WX_APP_ID";
	//QQ
	public static final String QQ_AppID  = "YOUR_QQ_APP_ID";

}
