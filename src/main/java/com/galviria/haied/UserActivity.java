/*
 * Shows the user-centre page in a WebView, or a no-network layout with a toast when
 * NetUtil.getNetworkState reports 0. Page script can start shares through two bridge methods
 * reached via myObj. weixin_share and qq_share each build a register link that carries the given
 * userid, and qq_share's outcome comes back through onActivityResult into qqShareListener. The
 * nested client opens goods pages in InsideActivity and keeps other links here. Back walks page
 * history, then needs two presses within three seconds to exit.
 */
package com.galviria.haied;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserActivity extends BaseActivity {
	  
	 private LinearLayout mll;
	   /**
	    * Null when the no-network layout was chosen; onKeyDown and onDestroy check for that.
	    */
	   private WebView webview;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (NetUtil.getNetworkState(getBaseContext())==0)
		{
			setContentView(R.layout.activity_nonet);
			Toast.makeText(UserActivity.this, "您的网络不太顺畅哦", Toast.LENGTH_LONG).show();
		}
		else
		{
		    setContentView(R.layout.activity_user);
		    LinearLayout layout_bottom_user = findViewById(R.id.layout_bottom_user);
			layout_bottom_user.setBackground(getBaseContext().getResources().getDrawable(R.drawable.user_red));
			
			TextView text_user = findViewById(R.id.text_user);
			text_user.setTextColor(Color.rgb(254,0,0));
			
			// Built in code with the application context and placed in webview_layout, which
			// onDestroy empties before destroying it.
			webview=new WebView(getApplicationContext());
			mll= findViewById(R.id.webview_layout);
			mll.addView(webview);
			webview.getSettings().setUserAgentString("androidapp");  
			   webview.getSettings().setJavaScriptEnabled(true);
			   webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			   // Makes this activity's @JavascriptInterface methods, such as weixin_share and
			   // qq_share, callable from page script as myObj.
			   webview.addJavascriptInterface(this, "myObj");
		
		       webview.loadUrl("http://shop.example/mobile/index.php?m=default&c=user&a=index");
	        	webview.setWebChromeClient(new MyWebChromeClient());
				webview.setWebViewClient(new WebViewClientDemo());
		}
	}	
	
	
	 public void onDestroy() 
	 {
		 if (webview == null) { super.onDestroy(); return; }	// 无网络时没有 webview
		 // Order matters: remove from the container, stop loading, clear children, destroy, then
		 // null both fields.
		 mll.removeAllViews(); 
		 webview.stopLoading(); 
		 webview.removeAllViews(); 
		 webview.destroy(); 
		 webview = null; 
		 mll = null;
	     super.onDestroy();
   }
	  
	
	 /**
	  * Starts a new copy of this screen, rerunning the network check; this copy is not finished.
	  */
	 public void Refresh_OnClick(View v)
	  {
		Intent intent = new Intent();
		intent.setClass(UserActivity.this, UserActivity.class);
		startActivity(intent);	  
	  }
	 
	 private long firstTime;
	 @Override
	  public void onBackPressed() 
	  {
		// Example: first press at 5000 ms stores 5000; a second at 7000 differs by 2000 and exits,
		// one at 9000 differs by 4000 and only resets the window.
		if(System.currentTimeMillis()-firstTime<3000)
	    {
        	// Above API level 7 the home screen is shown and the process ends; otherwise
        	// ActivityManager restarts the package.
        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1)
		    {
		    	Intent startMain=new Intent(Intent.ACTION_MAIN);
		    	startMain.addCategory(Intent.CATEGORY_HOME);
		    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(startMain);
		    	System.exit(0);
		 	}
		    else
		 	{
		    	ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		    	activityManager.restartPackage(getPackageName());
		 	}
	    }
		else
		{
        	firstTime=System.currentTimeMillis();
        	Toast.makeText(UserActivity.this,"再按一次返回", Toast.LENGTH_LONG).show();
		}
	  }

	  @Override	    
      public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
		boolean ret = false;
		// webview is null when the no-network layout is shown
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) 
		{
			webview.goBack();
			ret = true;
		}
		else	        
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	  }
	
	  /**
	   * Steps the WebView back one page instead of closing the screen.
	   */
	  public void Back_OnClick(View v)
	  {
		  webview.goBack();
	  }
	
	
	  /**
	   * Runs the page's funFromjs() through a javascript: URL.
	   */
	  public void LeftSearch_OnClick(View v)
	  { 
		  webview.loadUrl("javascript:funFromjs()");
	  }
	
	  	/**
	  	 * Appends the current time in ms to type: with webpage and time 12345 it returns
	  	 * webpage12345, and a null type gives just 12345.
	  	 */
	  	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
		  /**
		   * Called from page script; send_flag must be non-null, since equals is called on it.
		   */
		  @JavascriptInterface
	public void weixin_share(String send_flag,String userid) 
 	{  
		  // userid is appended as-is to the u parameter of the register link.
		  String url="http://shop.example/mobile/index.php?m=default&c=user&a=register&u="+userid;
		  IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		  // The app id is registered with the API before the request is sent.
		  api.registerApp("YOUR_WECHAT_APP_ID");
	
		 WXWebpageObject webpage = new WXWebpageObject();
		 webpage.webpageUrl=url;
		 
		 WXMediaMessage msg = new WXMediaMessage(webpage);
		 
		 msg.title = "示例商城-专业的海购平台";
		 msg.description = "\u5168\u90e8\u6765\u81ea\u5317\u7f8e\u7684\u53e3\u7891\u65e5\u7528\u54c1\uff0c\u6d77\u5173\u4fdd\u7a0e\u4ed3\u5907\u8d27\uff0c1-3\u5929\u706b\u901f\u5230\u8d27\uff0c\u66f4\u6709\u5b9e\u4f53\u5e97\u514d\u8d39\u4f53\u9a8c\u3001\u552e\u540e\u4fdd\u969c\uff0c\u8ba9\u4f60\u8d2d\u7269\u65e0\u5fe7\uff0c\u4eab\u53d7\u54c1\u8d28\u751f\u6d3b\uff01 ";
		 
		 // The launcher icon is decoded and turned into bytes for the share thumbnail.
		 Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
		 msg.thumbData =Util.bmpToByteArray(thumb, true);
		 
		 SendMessageToWX.Req req = new SendMessageToWX.Req(); 
		 req.transaction = buildTransaction("webpage"); 
		 req.message = msg;
		 // 0 picks the chat-session scene and 1 the timeline; any other flag leaves scene as the
		 // request was created.
		 if(send_flag.equals("0"))
		 {
			 req.scene = SendMessageToWX.Req.WXSceneSession;
		 }
		 if(send_flag.equals("1"))
		 {
			 req.scene = SendMessageToWX.Req.WXSceneTimeline;
		 }
			 api.sendReq(req);
 	}
	
		 
		
		 /**
		  * Starts at 1; a value of 5 suppresses the cancel toast and the reselect-image toast.
		  */
		 private int shareType = 1;
			/**
			 * Receives share results: cancel shows a toast, completion does nothing, and an error
			 * shows its errorMessage.
			 */
			IUiListener qqShareListener = new IUiListener() {
				@Override
				public void onCancel() {
				 	// no toast for share type 5
				 	if (shareType != 5) {
					        Toast.makeText(UserActivity.this, "取消分享",
				            Toast.LENGTH_LONG).show();
				        }
				}

				@Override
				public void onComplete(Object response) {
					
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(UserActivity.this, "错误:" + e.errorMessage,Toast.LENGTH_LONG)
					.show();
				}
			};
		 @JavascriptInterface
		public void qq_share(String userid)
	 	{ 
			 String url="http://shop.example/mobile/index.php?m=default&c=user&a=register&u="+userid;
			// A Tencent instance is created on each call from ApiUrl.QQ_AppID and the application
			// context.
			Tencent mTencent = Tencent.createInstance(ApiUrl.QQ_AppID, this.getApplicationContext());
			final Bundle params = new Bundle();
			
			params.putString("targetUrl", url);
			params.putString("title",
					"示例商城-专业的海购平台");
			params.putString("imageUrl", "http://shop.example/mobile/themes/default/images/ic_launcher.png");
			params.putString("summary",
					"\u5168\u90e8\u6765\u81ea\u5317\u7f8e\u7684\u53e3\u7891\u65e5\u7528\u54c1\uff0c\u6d77\u5173\u4fdd\u7a0e\u4ed3\u5907\u8d27\uff0c1-3\u5929\u706b\u901f\u5230\u8d27\uff0c\u66f4\u6709\u5b9e\u4f53\u5e97\u514d\u8d39\u4f53\u9a8c\u3001\u552e\u540e\u4fdd\u969c\uff0c\u8ba9\u4f60\u8d2d\u7269\u65e0\u5fe7\uff0c\u4eab\u53d7\u54c1\u8d28\u751f\u6d3b\uff01 ");
			// The result reaches qqShareListener either directly or later through
			// onActivityResult.
			mTencent.shareToQQ(UserActivity.this, params, qqShareListener);
 	}
		 
		 /**
		  * Routes QQ share results into qqShareListener, and for request 0 tries to turn the
		  * returned Uri into a file path.
		  */
		 @Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				// 10103: result of a QQ share request
				if (requestCode == 10103) {
					Tencent.onActivityResultData(requestCode, resultCode, data,
							qqShareListener);

				} else if (requestCode == 0) {
					Uri uri = null;
					String path = null;
					// path is set only when the result is RESULT_OK and data carries a non-null
					// Uri; any other case, including cancel, leaves it null.
					if (resultCode == RESULT_OK) {
						if (data != null) {
							if (data.getData() != null) {
								uri = data.getData();
								path = QQUtil.getPath(this, uri);
							}
						}
					}
					// A null path asks the user to pick the image again, unless shareType is 5.
					if (path == null) {
						if (shareType != 5) {
							Toast.makeText(UserActivity.this, "请重新选择图片",
									Toast.LENGTH_LONG).show();
						}
					}

			}
		}  
	
	
	/**
	 * Returns true for every URL, so the WebView never navigates except through view.loadUrl
	 * below.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("tel:")||outside(url))
			{
				// tel: and URLs that outside() accepts go to another app via ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent);	
			}
			else if (url.indexOf("/mobile/index.php?m=default&c=goods&a=index&id=")>=0)
			{
				// Goods detail pages open in InsideActivity with the URL as the url extra; >= 0
				// matches the fragment at any position.
				Intent intent = new Intent();
				intent.setClass(UserActivity.this, InsideActivity.class);
				intent.putExtra("url",url);
				startActivity(intent);
			}
			else
			{
		    // Every other page stays in this WebView.
		    view.loadUrl(url);
			}
			return true;
		}
	}

}
